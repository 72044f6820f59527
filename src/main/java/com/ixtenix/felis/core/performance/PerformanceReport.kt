/*
 * Holds one performance sample: a float load time in milliseconds, a first-launch flag and four
 * descriptive strings, each mapped by Moshi to a short JSON key.
 */
package com.ixtenix.felis.core.performance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PerformanceReport(
    @Json(name = "a") val loadTimeMs: Float,

    @Json(name = "iFl") val isFirstLaunch: Boolean,

    @Json(name = "oV") val osVersion: String,

    @Json(name = "bN") val buildNumber: String,

    @Json(name = "bT") val buildType: String,

    @Json(name = "dM") val deviceModel: String,
)
