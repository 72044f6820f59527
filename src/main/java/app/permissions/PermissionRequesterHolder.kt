/*
 * Creates PermissionRequester instances through a lazily built component and exposes the Context
 * permission check under two names. The component is built on the first createRequester call and
 * reused for every later key and scope.
 */
package app.permissions

import app.billing.felis.ServiceFactory
import android.content.Context
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import kotlinx.coroutines.CoroutineScope

internal class PermissionRequesterHolder {

    companion object Factory {

        private val componentLazy = lazy(ServiceFactory.BILLING_FACTORY)

        fun createRequester(
            key: String,
            scope: CoroutineScope
        ): PermissionRequester {
            // Passes scope before key, the reverse of this method's own parameter order.
            return componentLazy.value.getFactory().createPermissions(scope, key)
        }

        /** createRequester under the name the activity graph's PermissionBindingFactory calls. */
        fun componentLazy(key: String, scope: CoroutineScope): PermissionRequester = createRequester(key, scope)

        fun isGranted(context: Context, permission: Permission): Boolean {
            return context.isGranted(permission)
        }

        /** The same check under the name the push module calls. */
        fun hasPermission(context: Context, permission: Permission): Boolean = isGranted(context, permission)
    }
}
