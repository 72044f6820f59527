/*
 * Holds a Long date, an optional Int minute cap and a required list of PlayIntervalData under
 * short JSON keys.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameTimeRuleData(
    @Json(name = "d")
    val date: Long,
    @Json(name = "mIGTM")
    val maxInGameTimeMinutes: Int?,
    @Json(name = "pIs")
    val playIntervals: List<PlayIntervalData>
)
