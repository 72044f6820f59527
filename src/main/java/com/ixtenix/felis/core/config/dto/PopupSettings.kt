/*
 * Popup timing and cap settings read from abbreviated JSON keys. Only id is non-null. Every Int
 * setting is nullable but has no default, so a constructor call must pass each one.
 * validTransitionList, read from "sTSIds", defaults to null and may be left out.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PopupSettings(
  @Json(name = "id")
  public val id: String,
  @Json(name = "fSSD")
  public val firstStartSilenceDuration: Int?,
  @Json(name = "fSSSC")
  public val firstStartSilenceSessionCount: Int?,
  @Json(name = "pSSD")
  public val prepareSessionSilenceDuration: Int?,
  @Json(name = "pLSSD")
  public val prepareLastShowSilenceDuration: Int?,
  @Json(name = "sSSD")
  public val showSessionSilenceDuration: Int?,
  @Json(name = "sLSSD")
  public val showLastShowSilenceDuration: Int?,
  @Json(name = "dC")
  public val dailyCap: Int?,
  @Json(name = "fSC")
  public val firstStartCap: Int?,
  @Json(name = "aUC")
  public val appUpdateCap: Int?,
  @Json(name = "lSSSC")
  public val lastShowSilenceSessionCount: Int?,
  @Json(name = "sTSIds")
  public val validTransitionList: List<Transition>? = null
)
