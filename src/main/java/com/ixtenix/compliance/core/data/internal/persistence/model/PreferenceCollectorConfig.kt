/*
 * Holds two required strings, screenId and background, which JSON stores under the same key names.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferenceCollectorConfig(
    @Json(name = "screenId")
    val screenId: String,
    @Json(name = "background")
    val background: String
)
