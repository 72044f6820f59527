/*
 * Holds a rule keyed by a Long date, with a nullable maxInGameTimeMinutes and a list of
 * PlayInterval.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameTimeRule(
    val date: Long,
    val maxInGameTimeMinutes: Int?,
    val playIntervals: List<PlayInterval>,
)
