/*
 * Turns two captured values into one callback delivery, with the branch chosen by arity. Arity 0
 * reports a Failed purchase to a billing listener, and any other value reports a permission
 * result. The listener or permission callback is the single argument passed to invoke.
 */
package app.billing.purchase

import app.permissions.PermissionState
import billing3.PurchaseState
import billing3.Result
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester

class ActionCallback(
    val f0: Any,
    val f1: Any,
    val arity: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (this.arity) {
            0 -> {
                // Each cast assumes this arity was paired with these types; any other type throws
                // ClassCastException.
                val p0 = f0 as InAppProduct
                val p2 = f1 as Result
                val PurchaseFailed: PurchaseState = PurchaseState.Failed(p0, p2)
                (p1 as Billing.PurchaseListener).onPurchaseResult(PurchaseFailed)
            }

            else -> {
                val p0 = f0 as Permission
                val p2 = f1 as PermissionState
                (p1 as PermissionRequester.ResultCallback).onResult(
                    PermissionRequester.PermissionRequestResult(p0, p2, false)
                )
            }
        }
    }

}
