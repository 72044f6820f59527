/*
 * Runnable that passes the received product list to each entry of the notifier's pendingPurchases
 * through forEachSnapshot.
 */
package app.billing.purchase

import app.support.forEachSnapshot
import billing3.ProductDetails

class ProductListNotifier(
    val notifier: PurchaseNotifier,
    val products: List<ProductDetails>
) : Runnable {

    override fun run() {
        notifier.pendingPurchases.forEachSnapshot { it.onProductsReceived(products) }
    }
}
