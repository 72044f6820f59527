/*
 * Holds a validity flag and optional spend totals; Jackson names purchaseInfo "pI" on output.
 */
package com.ixtenix.engine.billing.message

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class OnBuyVerificationReceivedMessage(
    val id: String,
    val valid: Boolean,
    @get:JsonProperty("pI") val purchaseInfo: VerificationPurchaseInfoMessage?
)
