/*
 * Holds a required threshold, an action that defaults to 0, and optional filters, read from the
 * keys t, a and mTLF.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnrWatchDogData(
  @Json(name = "t") val threshold: Long,
  @Json(name = "a") val action: Int = 0,
  @Json(name = "mTLF") val memoryTrimLevelFilters: List<Int>? = null,
)
