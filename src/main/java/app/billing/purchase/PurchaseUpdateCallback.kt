/*
 * Delivers one captured result when invoked with its target. Arity 0 maps a stored purchase and
 * its product details into API types and reports a Completed purchase to a billing listener. Any
 * other arity reports a permission result to a permission callback.
 */
package app.billing.purchase

import app.permissions.PermissionState
import billing.mapping.ApiPurchaseMapper
import billing3.PurchaseState
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester

class PurchaseUpdateCallback(
    val f0: Any,
    val f1: Any,
    val arity: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (this.arity) {
            0 -> {
                // The casts assume arity 0 was paired with product details and a database
                // purchase; other types throw ClassCastException.
                val p0 = f0 as InAppProductDetails
                val purchase = f1 as Purchase
                val details = ApiPurchaseMapper.toProductDetails(p0, purchase)
                // The same stored purchase feeds both the details mapping and the API purchase, so
                // the two describe one transaction.
                val apiPurchase = ApiPurchaseMapper.toApiPurchase(purchase)
                (p1 as Billing.PurchaseListener).onPurchaseResult(PurchaseState.Completed(details, apiPurchase))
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
