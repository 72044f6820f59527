/*
 * Runnable that passes a PurchaseCallback3 built from the product and purchase to forEachSnapshot
 * over the notifier's purchase listeners.
 */
package app.billing.purchase

import app.support.forEachSnapshot
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

class PurchaseUpdateTask(
    val notifier: PurchaseNotifier,
    val product: InAppProduct,
    val purchase: Purchase
) : Runnable {

    override fun run() {
        notifier.purchaseListeners.forEachSnapshot(
            PurchaseCallback3(product, purchase)
        )
    }
}
