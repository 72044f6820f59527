/*
 * Holds a configuration object whose only required field is the gWE flag. Every other field is
 * nullable except the two session counts, oCPS and oVUS, which default to 0 when absent.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The short keys in the Json annotations are the names used in JSON, and the Kotlin names are used
 * only in code.
 */
@JsonClass(generateAdapter = true)
data class IxbeNiaConfigurationData(
    @Json(name = "gWE")
    val enabled: Boolean,
    @Json(name = "sAb")
    val showAdBanner: Boolean?,
    @Json(name = "sAL")
    val showAdLabel: Boolean?,
    @Json(name = "o")
    val offers: List<IxbeNiaOfferData>?,
    @Json(name = "a")
    val connectedApps: List<IxbeNiaConnectedAppData>?,
    @Json(name = "l")
    val layoutSettings: List<LayoutConfiguration>?,
    @Json(name = "rE")
    val rewardEnabled: Boolean?,
    @Json(name = "rA")
    val rewardAmount: Int?,
    @Json(name = "rIH")
    val rewardInterval: Int?,
    @Json(name = "imsU")
    val impressionUrl: String?,
    @Json(name = "oCPS")
    val boardingIconsSession: Int = 0,
    @Json(name = "oVUS")
    val boardingVideoUnitSession: Int = 0,
    @Json(name = "vGIE")
    val showVideoGallery: Boolean?
)
