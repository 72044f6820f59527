/*
 * A play interval whose start and end hours are kept as strings under the JSON keys "sH" and "eH".
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PlayIntervalData(
  @Json(name = "sH")
  public val startHour: String,
  @Json(name = "eH")
  public val endHour: String
)
