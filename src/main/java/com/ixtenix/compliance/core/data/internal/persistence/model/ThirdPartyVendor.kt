/*
 * Holds a vendor's id and sanGateId, mapped for Moshi to the JSON keys "id" and "sGId".
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ThirdPartyVendor internal constructor(
  @Json(name = "id")
  public val id: String,
  @Json(name = "sGId")
  public val sanGateId: String
)
