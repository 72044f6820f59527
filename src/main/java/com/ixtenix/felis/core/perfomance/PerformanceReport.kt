/*
 * Holds one immutable report of load time, first-launch flag, and OS, build and device strings.
 * Moshi serializes it under the short JSON keys given by the @Json annotations.
 */
package com.ixtenix.felis.core.perfomance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PerformanceReport(
    @Json(name = "a") val loadTimeMs: Float,
    @Json(name = "iFl") val isFirstLaunch: Boolean,
    @Json(name = "oV") val osVersion: String,
    @Json(name = "bN") val buildNumber: String,
    @Json(name = "bT") val buildType: String,
    @Json(name = "dM") val deviceModel: String
)
