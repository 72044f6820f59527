package com.ixtenix.felis.core.config.dto

import moshi.Json
import moshi.JsonClass

/**
 * Both endpoints are required and non-null; the adapter rejects a missing key or an explicit null.
 */
@JsonClass(generateAdapter = true)
data class Transition(
    @param:Json(name = "f")
    val from: String,
    @param:Json(name = "t")
    val to: String,
)
