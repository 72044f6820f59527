/*
 * Holds four nullable StringList values, which ServiceDiscoveryDataJsonAdapter reads and writes
 * under the JSON keys bUs, aTUs, hBUs and aAUs.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import networking.StringList

@JsonClass(generateAdapter = true)
data class ServiceDiscoveryData(
    @param:Json(name = "bUs")
    val baseUrls: StringList?,
    @param:Json(name = "aTUs")
    val navidadEventsUrls: StringList?,
    @param:Json(name = "hBUs")
    val navidadHbAuctionUrls: StringList?,
    @param:Json(name = "aAUs")
    val antiAddictionUrls: StringList?,
)
