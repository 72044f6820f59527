package com.ixtenix.felis.core.config.dto

import moshi.Json
import moshi.JsonClass

/**
 * Both fields are required; a missing or null key fails parsing.
 */
@JsonClass(generateAdapter = true)
data class DisplayObstructionData(
        @Json(name = "r")
        val rectangle: String,
        @Json(name = "t")
        val transparent: Boolean
)
