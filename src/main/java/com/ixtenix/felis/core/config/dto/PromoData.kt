/*
 * Promo model holding one required configuration object read from the "gWC" key.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PromoData(
    @Json(name = "gWC")
    val ixbeNiaConfigurationData: IxbeNiaConfigurationData
)
