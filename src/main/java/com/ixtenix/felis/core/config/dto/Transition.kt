/*
 * Pairs two required strings, from and to, stored under the JSON keys f and t.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Transition(
    @param:Json(name = "f")
    val from: String,
    @param:Json(name = "t")
    val to: String,
)
