package com.ixtenix.felis.billing.api

/**
 * A purchase with its verification result and acknowledgement status.
 */
interface Purchase {
    interface PurchaseVerificationData {
        val isValid: Boolean
        val purchasePrice: PriceInfo

        interface PriceInfo {
            val amount: Double
            val currencyCode: String
        }
    }

    val verificationData: PurchaseVerificationData

    val transactionId: String

    /**
     * Raw state code; its values are set by the billing implementation.
     */
    val state: Int

    val isAcknowledged: Boolean
}
