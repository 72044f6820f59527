package felis.billing.purchase

import com.ixtenix.felis.billing.api.Purchase

/**
 * @property restoredFromHistory is True if [InAppPurchase] is restored from history
 */
data class InAppPurchase(
    val productId: String,
    val transactionId: String?,
    val token: String,
    val state: Purchase.State,
    val isPromotional: Boolean = false,
    val custom: String? = null,
    val restoredFromHistory: Boolean = false,
    val paymentType: String? = null,
)
