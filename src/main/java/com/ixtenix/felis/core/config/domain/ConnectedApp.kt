package com.ixtenix.felis.core.config.domain

import gj.JsonClass

/**
 * iconUrl is the only field that may be missing or null in JSON.
 */
@JsonClass(generateAdapter = true)
data class ConnectedApp(
    val appId: String,
    val iconUrl: String?,
    val name: String,
    val autoConnect: Boolean,
)
