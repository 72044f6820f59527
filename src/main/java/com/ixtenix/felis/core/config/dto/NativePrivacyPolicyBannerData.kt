package com.ixtenix.felis.core.config.dto

import gj.Json
import gj.JsonClass

/**
 * All three fields are non-null, so a generated adapter rejects a missing or null key.
 */
@JsonClass(generateAdapter = true)
data class NativePrivacyPolicyBannerData(
    @Json(name = "id")
    val id: String,
    @Json(name = "t")
    val title: String,
    @Json(name = "u")
    val url: String
)
