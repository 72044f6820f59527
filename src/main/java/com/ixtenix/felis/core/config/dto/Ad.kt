/*
 * Ad-level settings stored under short JSON keys, where only the nested ad configuration "aC" is
 * required and the timeouts in seconds may be absent.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Ad(
    @Json(name = "sTAID") val soomlaTrackingAppId: String? = null,
    @Json(name = "aC") val adConfig: AdConfig,
    @Json(name = "iRWT")
    val interstitialRestartWaterfallTimeoutSeconds: Int? = null,
    @Json(name = "vRWT")
    val videoRestartWaterfallTimeoutSeconds: Int? = null,
    @Json(name = "sALWT")
    val splashAdLoadWaitTimeSeconds: Int? = null
)
