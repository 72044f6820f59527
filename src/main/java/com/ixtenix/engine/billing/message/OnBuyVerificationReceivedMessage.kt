package com.ixtenix.engine.billing.message

import androidx.annotation.Keep
import serialization.JsonKey

/**
 * Purchase info sits under key "pI" and may be null even when valid is true.
 */
@Keep
data class OnBuyVerificationReceivedMessage(
    val id: String,
    val valid: Boolean,
    @get:JsonKey("pI") val purchaseInfo: VerificationPurchaseInfoMessage?
)
