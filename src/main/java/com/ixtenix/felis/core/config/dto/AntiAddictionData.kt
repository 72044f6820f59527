/*
 * Pairs a required list of age group types with a nullable list of modes.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntiAddictionData(
  @Json(name = "aGTs") val ageGroupTypes: List<AgeGroupTypeData>,
  @Json(name = "ms") val modes: List<AntiAddictionModeData>?,
)
