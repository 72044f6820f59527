package com.ixtenix.compliance.core.data.internal.persistence.model

import gj.Json
import gj.JsonClass

/**
 * JSON keys match the property names, and both are required.
 */
@JsonClass(generateAdapter = true)
internal data class PreferenceCollectorConfig(
    @Json(name = "screenId")
    val screenId: String,
    @Json(name = "background")
    val background: String
)
