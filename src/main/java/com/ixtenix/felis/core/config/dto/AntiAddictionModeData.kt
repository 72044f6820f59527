/*
 * Groups one age group type's limits (maximum purchase price, monthly spending and in-game
 * minutes) with its game time rules. Every field is required and none is nullable.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntiAddictionModeData(
  @Json(name = "aGT") val ageGroupType: String,
  @Json(name = "mIP") val maxIapPrice: Double,
  @Json(name = "mME") val maxMonthlyExpenditure: Double,
  @Json(name = "mIGTM") val maxInGameTimeMinutes: Int,
  @Json(name = "gTRs") val gameTimeRules: List<GameTimeRuleData>,
)
