/*
 * Bundles a product's details and its payment record with nullable identifiers; order ID, token,
 * payload and signature default to null.
 */
package app.billing2

import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import felis.billing.purchase.InAppPurchase

class ProductPurchaseData(
    val productDetails: InAppProductDetails,
    val paymentInfo: InAppPurchase,
    val productId: String?,
    val orderId: String? = null,
    val purchaseToken: String? = null,
    val developerPayload: String? = null,
    val signature: String? = null,
)
