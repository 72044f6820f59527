package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * User section of the config ("uD"): paying status, the user's country and anti-addiction data.
 */
@JsonClass(generateAdapter = true)
data class UserData(
    @Json(name = "iPU")
    val isPayingUser: Boolean? = null,
    @Json(name = "cC")
    val countryCode: String? = null,
    @Json(name = "aAUD")
    val antiAddictionUserData: AntiAddictionUserData? = null,
    @Json(name = "pl")
    val placements: Map<String, Boolean>? = null
)
