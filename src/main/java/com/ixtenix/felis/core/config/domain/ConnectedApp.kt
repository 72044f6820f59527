/*
 * Holds one connected app; iconUrl is the only field allowed to be null.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectedApp(
    val appId: String,
    val iconUrl: String?,
    val name: String,
    val autoConnect: Boolean,
)
