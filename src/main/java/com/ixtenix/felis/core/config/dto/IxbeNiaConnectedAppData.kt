/*
 * Holds one connected app, read from JSON under short keys; only iconUrl may be null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IxbeNiaConnectedAppData(
    @Json(name = "aId")
    val appId: String,
    @Json(name = "icU")
    val iconUrl: String?,
    @Json(name = "n")
    val name: String,
    @Json(name = "aC")
    val autoConnect: Boolean,
)
