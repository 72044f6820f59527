/*
 * Moshi model of a verification reply: a required response code and optional data under "rVD".
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerificationResponse(
    @Json(name = "responseCode")
    val responseCode: Int,
    @Json(name = "rVD")
    val verificationData: VerificationData?,
)
