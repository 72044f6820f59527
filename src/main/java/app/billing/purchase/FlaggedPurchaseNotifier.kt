/*
 * Runnable that builds a FlaggedPurchaseCallback from its stored product, purchase and restored
 * flag, then passes it to forEachSnapshot over the owner's purchaseListeners. Nothing is built
 * until run is called.
 */
package app.billing.purchase

import app.support.forEachSnapshot
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

internal class  FlaggedPurchaseNotifier(
    private val owner: PurchaseNotifier,
    private val product: InAppProduct,
    private val purchase: Purchase,
    private val restored: Boolean
) : Runnable {

    override fun run() {
        owner.purchaseListeners.forEachSnapshot(
            FlaggedPurchaseCallback(
                product = product,
                purchase = purchase,
                restored = restored
            )
        )
    }
}
