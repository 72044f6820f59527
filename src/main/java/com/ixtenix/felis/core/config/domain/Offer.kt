/*
 * Describes one offer: its ids, URLs, name and optional media, badge, tracking, signature and
 * payload fields. The constructor gives videoCap a default of 2.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Offer(
    val id: Int,
    val appId: String,
    val advertisedAppIdPrefix: String,
    val actionUrl: String,
    val clickUrl: String,
    val iconUrl: String?,
    val videoUrl: String?,
    val videoCap: Int? = 2,
    val videoCreativeUrl: String?,
    val name: String,
    val badgeType: String?,
    val impressionUrl: String?,
    val signature: String?,
    val payload: String?
)
