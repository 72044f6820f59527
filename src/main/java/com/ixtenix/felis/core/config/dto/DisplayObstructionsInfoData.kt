/*
 * Groups display obstructions with an override flag and an orientation string; all three are
 * required and non-null when read from JSON.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisplayObstructionsInfoData(
        @Json(name = "oA") val overrideApi: Boolean,
        @Json(name = "os") val obstructions: List<DisplayObstructionData>,
        @Json(name = "o") val orientation: String
)
