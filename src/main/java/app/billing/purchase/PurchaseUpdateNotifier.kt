/*
 * Runnable that builds a PurchaseUpdateEmitter from its stored product and purchase, then passes
 * it to forEachSnapshot over the owner's purchaseListeners. The fields are set from the
 * constructor arguments.
 */
package app.billing.purchase

import app.support.forEachSnapshot
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

internal class PurchaseUpdateNotifier(
    owner: PurchaseNotifier,
    product: InAppProduct,
    purchase: Purchase,
) : Runnable {

    private val owner : PurchaseNotifier = owner
    private val product : InAppProduct = product
    private val purchase : Purchase = purchase

    override fun run() {
        owner.purchaseListeners.forEachSnapshot(PurchaseUpdateEmitter(product, purchase))
    }
}
