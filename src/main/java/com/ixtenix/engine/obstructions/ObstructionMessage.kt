/*
 * One rectangle with a position, a size and a transparency flag; the JSON keys x and y map to posX
 * and posY.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObstructionMessage(
        @Json(name = "x") val posX: Int,
        @Json(name = "y") val posY: Int,
        @Json(name = "width") val width: Int,
        @Json(name = "height") val height: Int,
        @Json(name = "transparent") val transparent: Boolean
)
