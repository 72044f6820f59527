/*
 * Exposes the PermissionFactory that callers use to build permission requesters.
 */
package app.permissions3

interface PermissionFactoryProvider {
    fun getFactory(): PermissionFactory
}
