/*
 * Exposes BillingCore.verifyPurchase as a four-argument function value that passes the details,
 * the purchase, the optional string and the verification callback through unchanged.
 */
package app.billing.purchase

import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.api.Purchase
import felis.billing.purchase.InAppPurchase

class VerifyPurchaseRef(
    private val billing: BillingCore
) : (InAppProductDetails, InAppPurchase, String?, ResultCallback2<Purchase.PurchaseVerificationData>) -> Unit {

    override fun invoke(
        inAppProduct: InAppProductDetails,
        inAppPurchase: InAppPurchase,
        s: String?,
        resultCallback2: ResultCallback2<Purchase.PurchaseVerificationData>
    ) {
        // s may be null and is forwarded as is.
        this.billing.verifyPurchase(inAppProduct, inAppPurchase, s, resultCallback2)
    }

}
