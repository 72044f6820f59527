/*
 * Limits tied to an ageGroupType string: purchase price and monthly spending caps, in-game
 * minutes, time rules.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntiAddictionMode(
    val ageGroupType: String,
    val maxIapPrice: Double,
    val maxMonthlyExpenditure: Double,
    val maxInGameTimeMinutes: Int,
    val gameTimeRules: List<GameTimeRule>,
)
