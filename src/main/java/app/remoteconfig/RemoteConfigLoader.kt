/*
 * Downloads the remote config on the network dispatcher. It builds a DownloadConfigCoroutine from
 * this loader, the current config, the last update time and the reason, and returns that
 * coroutine's host and body pair. ErrorReporter is a function of attempt number, host and request
 * exception. It always logs the failure at error level and, only while the device is connected,
 * logs a response-error event and then a request event to analytics.
 */
package app.remoteconfig

import app.analytics3.Analytics
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import app.servicediscovery.ServiceDiscovery
import app.settings.ConfigRoot
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import app.settings.CacheSource
import com.ixtenix.felis.core.networking.client.ClientRequest
import dagger.Lazy
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.MarkerFactory
import remoteconfig.RemoteConfigRequestEvent
import remoteconfig.RemoteConfigResponseErrorEvent

class RemoteConfigLoader(
    internal val api: Lazy<TalkingFriendsApi>,
    internal val serviceDiscovery: Lazy<ServiceDiscovery>,
    internal val connectivityObserver: ConnectivityObserver,
    internal val configQueryParams: Lazy<RemoteConfigQueryParams>,
    internal val postBody: Lazy<RemoteConfigPostBody>,
    internal val analytics: Lazy<Analytics>,
    internal val environmentInfo: EnvironmentInfo,
    private val networkDispatcher: CoroutineDispatcher,
) {

    /**
     * Downloads the config from the first host that answers; returns that host and the body.
     */
    internal suspend fun load(config: ConfigRoot?, lastUpdate: Long, reason: CacheSource?): Pair<String, String> =
        withContext(networkDispatcher) { DownloadConfigCoroutine(this@RemoteConfigLoader, config, lastUpdate, reason).download() }

    /**
     * attempt may be null, in which case its timeStamp goes to the response-error event as null.
     */
    inner class ErrorReporter(
        private val attempt: ConfigRoot?,
    ) : (Int, String, ClientRequest.RequestException) -> Unit {

        override fun invoke(requestAttempt: Int, hostnameProvider: String, e: ClientRequest.RequestException) {
            LoggerHolder.getLogger().error(MarkerFactory.getMarker("RemoteConfig"), "Remote config download failed", e)

            // Failures while offline are only logged, so analytics receives no events for them.
            if (connectivityObserver.isConnected()) {
                analytics.get().apply {
                    logEvent(
                        RemoteConfigResponseErrorEvent(
                        environmentInfo.libraryVersion, hostnameProvider, e, attempt?.timeStamp
                    )
                    )
                    // The request event carries the same library version, host and exception as
                    // the error event, but no timestamp.
                    logEvent(
                        RemoteConfigRequestEvent(
                            environmentInfo.libraryVersion,
                            hostnameProvider, e,
                        )
                    )
                }
            }
        }
    }
}
