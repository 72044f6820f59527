/*
 * One display obstruction: a rectangle kept as text and a transparency flag, both required in
 * JSON.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisplayObstructionData(
        @Json(name = "r")
        val rectangle: String,
        @Json(name = "t")
        val transparent: Boolean
)
