/*
 * Carries the configuration read from JSON; every property has a default, so any missing key falls
 * back to it, and only layoutSettings is a var that can be reassigned after parsing.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class IxbeNiaConfig(
    val enabled: Boolean = true,
    val showAdBanner: Boolean = false,
    val showAdLabel: Boolean = true,
    val offers: List<Offer> = emptyList(),
    val connectedApps: List<ConnectedApp> = emptyList(),
    var layoutSettings: List<LayoutSetting> = listOf(),
    val rewardEnabled: Boolean = false,
    val rewardAmount: Int = 0,
    val rewardInterval: Int? = 0,
    val impressionUrl: String? = null,
    val boardingIconsSession: Int = 0,
    val boardingVideoUnitSession: Int = 0,
    val showVideoGallery: Boolean = false
)
