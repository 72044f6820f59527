package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json

/** A TCF purpose or special purpose of the global vendor list. */
data class Purpose(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String? = null,
    @Json(name = "illustrations") val illustrations: List<String> = emptyList()
)
