/*
 * User section of the request body; every property is nullable, so an empty JSON object produces
 * an instance with all four values null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PostUserData(
    @Json(name = "aGG")
    val ageGateGender: Int?,
    @Json(name = "cC")
    val userChosenCountryCode: String?,
    @Json(name = "fId")
    val puaFirebaseTrackingId: String?,
    @Json(name = "aAUGD")
    val antiAddictionUserGridData: PostAntiAddictionData?
)
