/*
 * Extension on RemoteConfigRepositoryImpl that keeps the remote config current: it keeps cached
 * data while fresh, otherwise downloads, parses, applies and persists a new config. Progress is
 * published through refreshState, which ends as Idle on success or Error on download or parse
 * failure. It returns false when the download, parsing, caching or metadata save fails, and true
 * otherwise.
 */
package app.remoteconfig

import app.provider2.LoggerHolder
import org.slf4j.MarkerFactory
import app.settings.CacheSource
import app.settings.LoadResult
import com.ixtenix.felis.core.config.RemoteConfigRepositoryImpl
import com.ixtenix.felis.core.networking.client.ClientRequest
import remoteconfig.RemoteConfigParseErrorEvent
import remoteconfig.RemoteConfigResponseErrorEvent
import remoteconfig.RemoteConfigSuccessEvent

internal suspend fun RemoteConfigRepositoryImpl.loadConfig(): Boolean {
    waitInitCache()
    val rawData = this.rawData
    if (rawData != null) {
        val cache = this.metadata
        val now = System.currentTimeMillis()
        // Freshness window is one hour (3600000 ms) after a crash, otherwise a day (86400000 ms);
        // e.g. fetched two hours ago with no crash and no pending reasons returns true without a
        // request.
        val validationInterval = if (cache.appCrashed) {
            LoggerHolder.logger.debug(MarkerFactory.getMarker("RemoteConfig"), "App crashed, cached config is fresh for one hour")
            3600000L
        } else {
            86400000L
        }
        // the stored config is still fresh and no update was requested
        val timeSinceFetched = now - cache.lastUpdate
        if (timeSinceFetched < validationInterval && cache.pendingRefreshReasons.isEmpty()) {
            return true
        }
    }

    // First pending refresh reason, else Crash if the app crashed, else null; it is sent to the
    // network load.
    val source = (metadata.pendingRefreshReasons.firstOrNull() ?: if (metadata.appCrashed) CacheSource.Crash else null).also {
        refreshState.setValue(LoadResult.Ready)
    }

    // A download failure returns before any stored config or metadata is touched.
    val (configKey, rawConfig) = try {
        network.load(config, metadata.lastUpdate, source)
    } catch (e: ClientRequest.RequestException) {
        LoggerHolder.logger.warn(MarkerFactory.getMarker("RemoteConfig"), "Remote config download failed", e)
        val error = LoadResult.Error(e)
        refreshState.postValue(error)
        return false
    }

    // Taken before parsing and stored as lastUpdate only once the save succeeds.
    val fetchedAt = System.currentTimeMillis()
    val config = try {
        parseResponse(rawConfig)
    } catch (e: Exception) {
        LoggerHolder.logger.warn(MarkerFactory.getMarker("RemoteConfig"), "Remote config parse failed", e)
        val error = LoadResult.Error(e)
        refreshState.postValue(error)
        val tracker = analytics.get()
        tracker.logEvent(RemoteConfigParseErrorEvent(environmentInfo.libraryVersion, configKey, e, this.config?.timeStamp))
        tracker.logEvent(RemoteConfigResponseErrorEvent(environmentInfo.libraryVersion, configKey, e, rawConfig))
        return false
    }

    // When the override handles it, nothing is replaced or saved.
    if (handleUidOverride(config)) {
        return true
    }

    // Memory is updated before the disk save, so a failed save still leaves the new config active.
    this.config = config
    this.rawData = rawConfig
    analytics.get().logEvent(RemoteConfigSuccessEvent(environmentInfo.libraryVersion, configKey, this.config?.timeStamp))

    try {
        cache.save(rawConfig)
    } catch (e: Exception) {
        LoggerHolder.logger.warn(MarkerFactory.getMarker("RemoteConfig"), "Remote config could not be cached", e)
        return false
    }

    try {
        metadata.lastUpdate = fetchedAt
        metadata.versionCode = environmentInfo.appVersionCode
        // Only the reason that drove this fetch is cleared; Crash is not a pending reason to
        // remove.
        if (source != null && source != CacheSource.Crash) {
            metadata.update { remove(source) }
        }
    } catch (e: Exception) {
        LoggerHolder.logger.warn(MarkerFactory.getMarker("RemoteConfig"), "Remote config metadata could not be saved", e)
        return false
    }

    refreshState.setValue(LoadResult.Idle)
    return true
}
