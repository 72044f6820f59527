/*
 * Packages a product and its purchase as a function object that, when given a purchase listener,
 * reports a cancelled purchase state for that pair.
 */
package app.billing.purchase

import billing3.PurchaseState
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

internal class CancelledPurchaseCallback(
    val  product: InAppProduct,
    val  purchase: Purchase,
) : (Billing.PurchaseListener) -> Unit {
    override fun invoke(listener: Billing.PurchaseListener) {
        listener.onPurchaseResult(
            PurchaseState.Cancelled(
                product = product,
                purchase = purchase,
            )
        )
    }
}
