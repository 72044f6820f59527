/*
 * Moshi model holding one stack-trace string under the JSON key "sT".
 */
package com.ixtenix.compliance.core.analytics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StackTraceObj(
    @Json(name = "sT")
    val trace: String
)
