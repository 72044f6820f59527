/*
 * Holds a player id and an age group, read from the JSON keys gPId and uAG.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntiAddictionUserData(
  @Json(name = "gPId")
  val gapiPlayerId: String,
  @Json(name = "uAG")
  val ageGroup: String
)
