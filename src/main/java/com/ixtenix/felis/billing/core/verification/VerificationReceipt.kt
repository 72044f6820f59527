/*
 * Holds a nullable currency string and a nullable Double price under matching JSON keys.
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerificationReceipt(
    @Json(name = "currency") val currency: String?,
    @Json(name = "price") val price: Double?,
)
