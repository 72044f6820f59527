/*
 * Body model mapped to short JSON keys; installedApps and appData must be non-null, while
 * pushState and userData may be null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PostBodyData(
    @Json(name = "iAs")
    val installedApps: List<InstalledAppData>,
    @Json(name = "gPS")
    val pushState: PushStateData?,
    @Json(name = "uD")
    val userData: PostUserData?,
    @Json(name = "aGD")
    val appData: AppData
)
