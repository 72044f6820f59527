package app.remoteconfig

import app.logging.Logging
import app.markers.Markers
import app.settings.CacheSource
import app.settings.LoadResult
import com.ixtenix.felis.core.config.RemoteConfigRepositoryImpl
import com.ixtenix.felis.core.networking.client.ClientRequest
import remoteconfig.RemoteConfigParseErrorEvent
import remoteconfig.RemoteConfigResponseErrorEvent
import remoteconfig.RemoteConfigSuccessEvent

/**
 * Returns true when the stored config is kept or a new one is applied and persisted, and false on
 * network, parse or storage failure.
 */
internal suspend fun RemoteConfigRepositoryImpl.loadConfig(): Boolean {
    waitInitCache()
    val rawData = this.rawData
    if (rawData != null) {
        val cache = this.cache
        val now = System.currentTimeMillis()
        // After a crash, a cached config is trusted for one hour (3600000 ms) instead of one day
        // (86400000 ms).
        val validationInterval = if (cache.preferences.isCrashed) {
            Logging.log("RemoteConfig", "getMarker(...)", cache.marker)
            3600000L
        } else {
            86400000L
        }
        // the stored config is still fresh and no update was requested
        val timeSinceFetched = now - cache.preferences.lastFetchedTime
        if (timeSinceFetched < validationInterval && cache.preferences.updateSources.isEmpty()) {
            return true
        }
    }

    // A pending update source takes precedence, and a crash is reported as the source only when
    // none is pending.
    val source = (preferences.updateSources.firstOrNull() ?: if (preferences.isCrashed) CacheSource.Crash else null).also {
        refreshState.value = LoadResult.Ready
    }

    val (configKey, rawConfig) = try {
        networkAdapter.loadConfig(getCurrentConfig(), preferences.lastFetchedTime, source)
    } catch (e: ClientRequest.RequestException) {
        Logging.log("RemoteConfig", "getMarker(...)", Markers.getMarker())
        val error = LoadResult.Error(e)
        // Posted to the handler, so the error reaches observers after the Ready state set above.
        refreshState.handler.post { refreshState.value = error }
        return false
    }

    val fetchedAt = System.currentTimeMillis()
    val config = try {
        parseResponse(rawConfig)
    } catch (e: Exception) {
        Logging.log("RemoteConfig", "getMarker(...)", Markers.getMarker())
        val error = LoadResult.Error(e)
        refreshState.handler.post { refreshState.value = error }
        val tracker = analytics.get()
        tracker.trackEvent(RemoteConfigParseErrorEvent(environmentInfo.getLibraryVersion(), configKey, e, this.config?.timeStamp))
        tracker.trackEvent(RemoteConfigResponseErrorEvent(environmentInfo.getLibraryVersion(), configKey, e, rawConfig))
        return false
    }

    // If the response is taken over by a uid override, nothing here is stored and the call counts
    // as successful.
    if (handleUidOverride(config)) {
        return true
    }

    this.config = config
    this.rawData = rawConfig
    analytics.get().trackEvent(RemoteConfigSuccessEvent(environmentInfo.getLibraryVersion(), configKey, this.config?.timeStamp))

    try {
        cache.preferences.isSyncing = false
        cache.storageCache.put("remoteConfig", rawConfig, true)
    } catch (e: Exception) {
        Logging.log("RemoteConfig", "getMarker(...)", marker)
        return false
    }

    try {
        preferences.lastFetchedTime = fetchedAt
        preferences.fetchedVersion = environmentInfo.getVersionCode()
        // Crash loads are not marked as handled, so only real update sources are cleared.
        if (source != null && source != CacheSource.Crash) {
            preferences.setSourceStatus(SourceStatus.HANDLED)
        }
    } catch (e: Exception) {
        Logging.log("RemoteConfig", "getMarker(...)", marker)
        return false
    }

    refreshState.value = LoadResult.Idle
    return true
}
