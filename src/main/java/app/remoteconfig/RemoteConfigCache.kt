package app.remoteconfig

import com.bugsnag.android.Bugsnag
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import app.servicediscovery.ServiceDiscovery
import com.ixtenix.felis.core.networking.cache.StorageCache
import dagger.Lazy
import org.slf4j.Logger
import org.slf4j.MarkerFactory

class RemoteConfigCache(
    private val cache: StorageCache,
    private val metadata: RemoteConfigMetadata,
    private val environmentInfo: Lazy<EnvironmentInfo>,
    private val serviceDiscovery: Lazy<ServiceDiscovery>,
) {

    private val logger: Logger = LoggerHolder.getLogger()

    suspend fun load(): String? {
        logger.trace(MarkerFactory.getMarker("RemoteConfig"), "Load remote config from cache.")

        // Only a crash of the last run that the error reporter recorded counts; otherwise the
        // crash flag is left untouched.
        val hasCrashed = Bugsnag.isStarted() && Bugsnag.getLastRunInfo()?.crashed == true

        if (hasCrashed) {
            logger.trace(MarkerFactory.getMarker("RemoteConfig"), "App is renewing after crash.")
            // Set before the cache is read and never reset here, so a later clear() on upgrade
            // erases it too.
            metadata.appCrashed = true
        }

        return runCatching {
            // The early return skips both log callbacks, so an upgrade yields null without the "No
            // remote config" trace.
            if (handleUpgrade()) {
                return null
            }

            // Null when nothing is stored under the key; any exception is caught and also turns
            // into null.
            cache.load("remoteConfig")?.readBody()
        }.onSuccess {
            if (it == null) {
                logger.trace(MarkerFactory.getMarker("RemoteConfig"), "No remote config in RemoteConfigCache.")
            } else {
                logger.trace(MarkerFactory.getMarker("RemoteConfig"), "Remote config found in RemoteConfigCache.")
            }
        }.onFailure { e ->
            logger.trace(MarkerFactory.getMarker("RemoteConfig"), "Failed to get remote config from RemoteConfigCache.", e)
        }.getOrNull()
    }

    /**
     * Keeps the config body; kept entries are not evicted when the cache is full.
     */
    suspend fun save(value: String) = cache.store("remoteConfig", value, true)

    /**
     * Clears the cached config and metadata when the app version changed.
     * Returns true in that case, false otherwise.
     */
    private suspend fun handleUpgrade(): Boolean {
        // Metadata starts at versionCode 0, so a first run or a cleared store counts as a version
        // change too.
        val currentVersionCode = environmentInfo.get().appVersionCode

        // App was updated, drop the old cache.
        return if (currentVersionCode != metadata.versionCode) {
            logger.trace(MarkerFactory.getMarker("RemoteConfig"), "App version changed, drop cache!")

            // Cache, metadata and service discovery are cleared together so no stale data from the
            // old version survives.
            cache.remove("remoteConfig")
            metadata.clear()
            serviceDiscovery.get().clear()
            true
        } else {
            false
        }
    }
}
