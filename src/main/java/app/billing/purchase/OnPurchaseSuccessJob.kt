/*
 * Records a completed or pending in-app purchase and logs an analytics event for it. It then hides
 * the progress dialog and clears the saved payload, whether or not recording succeeded.
 */
package app.billing.purchase

import com.ixtenix.felis.billing.api.Purchase
import felis.billing.purchase.InAppPurchase

class OnPurchaseSuccessJob(
    private val core: BillingCore,
    private val purchase: InAppPurchase
) {

    suspend fun run() {
        // Any failure, including an unknown product, is caught here, so no event is logged but the
        // cleanup below still runs.
        val result = runCatching {
            val product = core.productRepository.getProduct(purchase.productId)
                ?: throw Exception("product not found for purchase '$purchase'")

            core.purchaseRepository.addOrUpdatePurchase(
                inAppPurchase = purchase,
                productType = product.type,
                payload = core.preferences.getPayload(purchase.productId)
            )
        }

        if (result.isSuccess) {
            // Pending purchases are logged as a query event, and any other state as a buy event.
            if (purchase.state == Purchase.State.Pending) {
                core.analytics.logEvent(
                    iap.IapQueryEvent(
                        productId = purchase.productId,
                        sdkProductId = purchase.transactionId.orEmpty(),
                        purchaseData = purchase.paymentType,
                    )
                )
            } else {
                core.analytics.logEvent(
                    iap.IapBuyEvent(
                        productId = purchase.productId,
                        sdkProductId = purchase.transactionId.orEmpty(),
                        purchaseData = purchase.paymentType,
                    )
                )
            }
        }

        core.hideProgressDialog()
        // This runs last, after the payload was read above, and only removes it if it is still
        // stored for this product.
        core.preferences.clearPurchase(purchase.productId)
    }
}
