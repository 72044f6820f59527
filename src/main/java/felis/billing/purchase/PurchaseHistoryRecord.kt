/*
 * Pairs a purchase with the details of the product it bought.
 */
package felis.billing.purchase

import com.ixtenix.felis.billing.core.domain.InAppProductDetails

data class PurchaseHistoryRecord(
    val product: InAppProductDetails,
    val purchase: InAppPurchase,
)
