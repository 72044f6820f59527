/*
 * Registers or unregisters a device for push notifications and reports the result as a Boolean.
 * sendRequest builds signed common query parameters and chooses the POST or DELETE call from the
 * RegistrationAction. It then runs that call through FelisHttpClient with caching turned off and a
 * retry policy whose ErrorListener logs each retry. A ClientRequest.RequestException yields false;
 * any other exception propagates to the caller.
 */
package pushnotifications

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.client.ClientRequest
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.networking.client.RetryConfig
import com.ixtenix.felis.pushnotifications.registration.PushNotificationsRegistrationBody
import dagger.Lazy
import app.provider2.LoggerHolder
import org.slf4j.MarkerFactory
import networking.client.execute
import app.signature.SignatureType
import app.support.toStringValues

class PushRegistrationRequest(
    private val api: Lazy<PushRegistrationApi>,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val httpClient: FelisHttpClient
) {
    /**
     * token is used only for ENABLE and is placed into the body as given, so an ENABLE call
     * without a token sends a null token; DISABLE ignores it.
     */
    suspend fun sendRequest(
        type: RegistrationAction,
        token: String? = null,
        deviceId: String
    ): Boolean {
        LoggerHolder.getLoggerInstance().debug(MarkerFactory.getMarker("Notifications"), "PRN sendRequest $type")
        // The common params, signed for push notifications, are passed as the query parameters of
        // either call.
        val queryParams = commonQueryParamsProvider.generateParams(SignatureType.PushNotification).toStringValues()
        val call = when (type) {
            RegistrationAction.ENABLE -> {
                // The Lazy API instance is created on the first get() and reused for every later
                // call.
                api.get().registerDevice(deviceId, PushNotificationsRegistrationBody(token), queryParams)
            }
            RegistrationAction.DISABLE -> {
                api.get().unregisterDevice(deviceId, queryParams)
            }
        }
        return try {
            // The execute result is discarded; success means only that no RequestException escaped
            // once the retries were done.
            call.execute<Unit>(httpClient) {
                // A request without a response body is not cached.
                configureCache { enabled = false }
                retry = RetryConfig(true, 1000L, 120000L, 1, false, ErrorListener())
            }
            LoggerHolder.getLoggerInstance().debug(MarkerFactory.getMarker("Notifications"), "PRN  sendRequest success $type")
            true
        } catch (e: ClientRequest.RequestException) {
            LoggerHolder.getLoggerInstance().debug(MarkerFactory.getMarker("Notifications"), "PRN sendRequest error $type")
            false
        }
    }

    /**
     * Logs the exception of each retry attempt under the Notifications marker.
     */
    class ErrorListener : RetryConfig.Listener {
        override fun onRetry(attempt: Int, e: ClientRequest.RequestException) {
            LoggerHolder.getLoggerInstance().debug(MarkerFactory.getMarker("Notifications"), e.toString())
        }
    }
}
