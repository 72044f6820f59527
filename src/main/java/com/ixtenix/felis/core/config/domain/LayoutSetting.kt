/*
 * Holds a unit type, a list of priority plans and an optional position cap, stored under short
 * JSON keys.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LayoutSetting(
    @Json(name = "uT") val unitType: LayoutUnitType,
    @Json(name = "pP") val priorityPlan: List<PriorityPlan>,
    @Json(name = "mPs") val maxPositions: Int?
)
