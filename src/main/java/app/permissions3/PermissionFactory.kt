package app.permissions3

import com.ixtenix.felis.permissions.PermissionRequester
import kotlinx.coroutines.CoroutineScope as x_2

interface PermissionFactory {
    fun createPermissions(scope: x_2, id: String): PermissionRequester
}
