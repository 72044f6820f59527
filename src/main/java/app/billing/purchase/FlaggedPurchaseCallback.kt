/*
 * Packages a product, a purchase and a restored flag as a function object that reports a restored
 * purchase state to a given listener. The flag is passed on as isStartUpProduct.
 */
package app.billing.purchase

import billing3.PurchaseState
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

internal class FlaggedPurchaseCallback(
    val product: InAppProduct,
    val purchase: Purchase,
    val restored: Boolean,
) : (Billing.PurchaseListener) -> Unit {
    override fun invoke(it: Billing.PurchaseListener) {
        it.onPurchaseResult(
            PurchaseState.Restored(
                product = product,
                purchase = purchase,
                isStartUpProduct = restored,
            )
        )
    }
}
