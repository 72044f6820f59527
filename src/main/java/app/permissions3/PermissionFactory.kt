/*
 * Creates a PermissionRequester for a given id, bound to the caller's coroutine scope.
 */
package app.permissions3

import com.ixtenix.felis.permissions.PermissionRequester
import kotlinx.coroutines.CoroutineScope

interface PermissionFactory {
    fun createPermissions(scope: CoroutineScope, id: String): PermissionRequester
}
