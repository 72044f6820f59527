/*
 * Holds two required Double amounts under the JSON keys "mSIRA" and "mSIAAs".
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerificationPurchaseInfo(
    @Json(name = "mSIRA") val moneySpentInRequestedApp: Double,
    @Json(name = "mSIAAs") val moneySpentInAllApps: Double,
)
