/*
 * requestDelayedPermissions only forwards to requestDangerousPermissions unless an implementation
 * overrides it; both must be called from a coroutine.
 */
package app.permissions.external

/** Asks the user, once, for the dangerous permissions that the app's features register (ExternalPermissionsLoader). */
interface ExternalPermissionsRequest {
    suspend fun requestDangerousPermissions()

    /** The request as the startup flow makes it, once the splash has finished (LorneTiaImpl). */
    suspend fun requestDelayedPermissions() = requestDangerousPermissions()
}
