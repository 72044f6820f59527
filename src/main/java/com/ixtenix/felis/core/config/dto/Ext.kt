package com.ixtenix.felis.core.config.dto

import moshi.Json
import moshi.JsonClass

/**
 * The default keeps a missing ps key null without failing.
 */
@JsonClass(generateAdapter = true)
data class Ext(
        @Json(name = "ps")
        val popupSettings: List<PopupSettings>? = null
)
