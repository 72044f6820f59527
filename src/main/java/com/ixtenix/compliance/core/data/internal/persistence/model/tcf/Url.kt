/*
 * Holds three optional strings read from the JSON keys langId, privacy and legIntClaim, each null
 * when absent.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Url(@Json(name = "langId") val langId: String? = null, @Json(name = "privacy") val privacy: String? = null, @Json(name = "legIntClaim") val legIntClaim: String? = null)
