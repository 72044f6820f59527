package com.ixtenix.funnetworks.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response fields are both required; parsing fails if either is absent or null.
 */
@JsonClass(generateAdapter = true)
data class SubscribeResponse(
    @Json(name = "responseCode")
    val responseCode: Int,
    @Json(name = "lastResponseTs")
    val lastResponseTs: Long
)
