/*
 * Read-only view of a purchase: transaction id, pending or purchased state, acknowledgement and
 * promotional flags, and optional verification data whose price may itself be null.
 */
package com.ixtenix.felis.billing.api

interface Purchase {
    interface PurchaseVerificationData {
        val isValid: Boolean
        val purchasePrice: Price?

        interface Price {
            val price: Double
            val currencyId: String
        }
    }

    val verificationData: PurchaseVerificationData?

    val transactionId: String

    /**
     * State set by the billing implementation.
     */
    val state: State

    val isAcknowledged: Boolean

    val isPromotional: Boolean

    enum class State { Pending, Purchased }
}
