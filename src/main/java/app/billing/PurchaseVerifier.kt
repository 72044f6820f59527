/*
 * Verification is asynchronous, so results arrive through the listener's success or error callback
 * rather than a return value.
 */
package app.billing

import app.billing.purchase.ResultCallback2
import app.billing2.ProductPurchaseData
import com.ixtenix.felis.billing.api.Purchase

interface PurchaseVerifier {
    fun verifyPurchase(
        request: ProductPurchaseData,
        listener: ResultCallback2<Purchase.PurchaseVerificationData>
    )
}
