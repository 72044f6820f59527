package felis.billing.purchase

import com.ixtenix.felis.billing.api.Purchase

/**
 * Implementation of [Purchase].
 */
data class PurchaseImpl(
    override val state: Purchase.State,
    override val verificationData: Purchase.PurchaseVerificationData?,
    override val isAcknowledged: Boolean,
    override val isPromotional: Boolean,
    override val transactionId: String,
) : Purchase
