/*
 * Pairs a required purchase-info object under key "pI" with an optional receipt under "r".
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerificationData(
    @Json(name = "pI") val purchaseInfo: VerificationPurchaseInfo,
    @Json(name = "r") val receipt: VerificationReceipt?,
)
