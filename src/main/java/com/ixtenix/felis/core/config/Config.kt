package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import app.settings.AnalyticsConfig
import app.settings.CacheSource
import app.settings.ConnectivityTest
import app.settings.DeviceInfo
import app.settings.ExternalApp
import app.settings.GeneralInfo
import app.settings.LoadResult
import app.settings.ServiceUrls
import app.settings.User
import app.settings.UserSupport
import app.settings.VideoGallery2
import com.ixtenix.felis.core.config.domain.Ads

/**
 * Remote configuration access; suspend getters wait for loaded data rather than returning empty
 * values.
 */
interface Config {
    /**
     * Observable load result, updated as refreshes complete.
     */
    val state: LiveData<LoadResult>

    /**
     * A null source leaves the choice of cache source to the implementation.
     */
    fun refresh(source: CacheSource? = null)

    suspend fun getString(): String

    suspend fun getRemoteConfig(): UserSupport

    suspend fun getAdsConfig(): AnalyticsConfig

    suspend fun getGdprConfig(): ConnectivityTest

    suspend fun getTests(): List<ExternalApp>

    suspend fun getFeatures(): GeneralInfo

    suspend fun getPlacements(): User

    suspend fun getSession(): VideoGallery2

    suspend fun getTimestamp(): Long

    suspend fun getPrivacy(): ServiceUrls

    suspend fun getNetwork(): DeviceInfo

    suspend fun getAds(): Ads

    /**
     * Runs transform against this config and publishes its result as LiveData; transform may
     * return null.
     */
    fun <T> withConfig(transform: suspend Config.() -> T?): LiveData<T>
}
