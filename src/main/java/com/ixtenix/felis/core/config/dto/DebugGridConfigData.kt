/*
 * Carries one optional flag under the key sNDB, which may be null or missing.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DebugGridConfigData(
  @Json(name = "sNDB")
  val showNativeDebugMenu: Boolean?
)
