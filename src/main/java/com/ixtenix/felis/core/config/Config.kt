/*
 * Declares read access to the loaded settings: an observable LoadResult state, a refresh that
 * takes an optional CacheSource, suspend getters that each return one settings section or null,
 * and withConfig, which exposes a suspend transform over the config as LiveData. placements is the
 * one getter that returns a non-null value.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import app.settings.Analytics
import app.settings.CacheSource
import app.settings.ConnectivityTest
import app.settings.DeviceInfo
import app.settings.ExternalApp
import app.settings.General
import app.settings.LoadResult
import app.settings.Placements
import app.settings.ServiceUrls
import app.settings.User
import app.settings.UserSupport
import app.settings.VideoGallery
import com.ixtenix.felis.core.config.domain.Ads

interface Config {
    val state: LiveData<LoadResult>

    /**
     * The default simply returns state, so implementers only need to supply the property.
     */
    fun observeState(): LiveData<LoadResult> = state

    fun refresh(source: CacheSource? = null)

    suspend fun getString(): String?

    suspend fun getRemoteConfig(): UserSupport?

    suspend fun getAdsConfig(): Analytics?

    suspend fun getGdprConfig(): ConnectivityTest?

    suspend fun getTests(): List<ExternalApp>?

    suspend fun getFeatures(): General?

    suspend fun getPlacements(): User?

    /**
     * The user's placement flags ("uD" "pl"), read with [Placements.bool]; none (all false) without a config.
     */
    suspend fun placements(): Placements

    suspend fun getSession(): VideoGallery?

    suspend fun getTimestamp(): Long?

    suspend fun getPrivacy(): ServiceUrls?

    suspend fun getNetwork(): DeviceInfo?

    suspend fun getAds(): Ads?

    fun <T> withConfig(transform: suspend Config.() -> T?): LiveData<T>
}
