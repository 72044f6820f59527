/*
 * Interstitial timing settings and the list of allowed transitions, each under a short JSON key
 * and each optional, so missing keys become null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdConfig(
    @Json(name = "iTs") val interstitialTimeoutsSecs: List<Int>? = null,
    @Json(name = "iPTs") val interstitialPreloadTimeoutsSecs: List<Int>? = null,
    @Json(name = "fIPT") val interstitialInitialSilenceTimeSecs: Int? = null,
    @Json(name = "fIPSS") val interstitialInitialSilenceSessions: Int? = null,
    @Json(name = "iSTs") val validTransitionList: List<Transition>? = null
)
