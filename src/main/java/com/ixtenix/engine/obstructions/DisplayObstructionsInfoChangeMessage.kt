/*
 * Immutable message with an orientation string, a list of obstruction rectangles and safe-area
 * edges, mapped to JSON by Moshi.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisplayObstructionsInfoChangeMessage(
        @Json(name = "orientation") val orientation: String,
        @Json(name = "obstructions") val obstructions: List<ObstructionMessage>,
        @Json(name = "safeArea") val safeArea: SafeAreaMessage
)
