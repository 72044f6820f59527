/*
 * Runnable that reports a purchase to each of the notifier's purchase listeners as
 * PurchaseState.Pending, with its product and whether the user requested it.
 */
package app.billing.purchase

import app.support.forEachSnapshot
import billing3.PurchaseState
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase

class PurchaseNotifyTask(
    val notifier: PurchaseNotifier,
    val product: InAppProduct,
    val purchase: Purchase,
    val requestedByUser: Boolean
) : Runnable {

    override fun run() {
        notifier.purchaseListeners.forEachSnapshot {
            it.onPurchaseResult(PurchaseState.Pending(product, purchase, requestedByUser))
        }
    }
}
