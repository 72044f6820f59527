package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Feature entry with an id, a name, an optional description and a list of illustrations.
 */
@JsonClass(generateAdapter = true)
data class Feature(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String? = null,
    @Json(name = "illustrations") val illustrations: List<String> = emptyList()
)
