/*
 * Privacy settings holding one optional flag that defaults to null when absent.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PrivacyConfigurationData(
    @Json(name = "sCCO")
    val showCountryCodeOverride: Boolean? = null
)
