/*
 * Carries a user age group and a player id as strings, keyed "uAG" and "gPId" in JSON.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PostAntiAddictionData(
  @Json(name = "uAG")
  public val userAgeGroup: String,
  @Json(name = "gPId")
  public val gapiPlayerId: String
)
