/*
 * Function object that reports a Consumed state, built from the product and purchase fixed at
 * construction, to whichever PurchaseListener it is invoked with, for example each registered
 * listener in turn.
 */
package app.billing.purchase

import billing3.PurchaseState
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

class PurchaseUpdateEmitter(
    private val product: InAppProduct,
    private val purchase: Purchase,
) : (Billing.PurchaseListener) -> Unit {

    override fun invoke(listener: Billing.PurchaseListener) {
        listener.onPurchaseResult(
            PurchaseState.Consumed(
                product = product,
                purchase = purchase
            )
        )
    }
}
