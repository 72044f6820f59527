package app.remoteconfig

import analytics.Analytics
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import app.servicediscovery.ServiceDiscovery
import app.settings.ConfigRoot
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import inject.ValueProvider
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.MarkerFactory
import remoteconfig.RemoteConfigRequestEvent
import remoteconfig.RemoteConfigResponseErrorEvent

class RemoteConfigLoader(
    private val api: ValueProvider<RemoteConfigApi>,
    private val serviceDiscovery: ValueProvider<ServiceDiscovery>,
    private val connectivityObserver: ConnectivityObserver,
    private val configQueryParams: ValueProvider<RemoteConfigQueryParams>,
    private val postBody: ValueProvider<RemoteConfigPostBody>,
    private val analytics: ValueProvider<Analytics>,
    private val environmentInfo: EnvironmentInfo,
    private val networkDispatcher: CoroutineDispatcher,
) {

    /**
     * One reporter per download attempt; attempt carries the timestamp for the error event and may
     * be null.
     */
    inner class ErrorReporter(
        private val attempt: ConfigRoot?,
    ) : (Int, String, Exception) -> Unit {

        /**
         * The requestAttempt argument is not used here; hostnameProvider goes into both events.
         */
        override fun invoke(requestAttempt: Int, hostnameProvider: String, e: Exception) {
            LoggerHolder.logger.error(MarkerFactory.getMarker("RemoteConfig"), "Remote config download failed", e)

            // Failures while offline are only logged, so analytics only sees errors that happen
            // with a connection.
            if (connectivityObserver.isConnected()) {
                analytics.get().apply {
                    logEvent(
                        RemoteConfigResponseErrorEvent(
                        environmentInfo.libraryVersion, hostnameProvider, e, attempt?.timeStamp
                    )
                    )
                    // A request event is sent alongside the error event, both with the library
                    // version and the host.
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
