/*
 * Describes a layout by a unit type, an ordered list of strings under "pP" and an optional
 * position limit.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LayoutConfiguration(
    @Json(name = "uT")
    val unitType: String,

    @Json(name = "pP")
    val priorityPlan: List<String>,

    @Json(name = "mPs")
    val maxPositions: Int?
)
