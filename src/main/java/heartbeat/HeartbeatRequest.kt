/*
 * Sends one heartbeat and keeps request failures from reaching the caller. sendRequest collects
 * the reporting id from the ads config, the advertising id obtained through compliance and the
 * heartbeat signature parameters. It then executes the lazily created API call through the shared
 * HTTP client, configured by Initializer.requestConfig. A RequestException ends the call quietly,
 * while any other exception propagates.
 */
package heartbeat

import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import app.runtime.Initializer
import app.signature.SignatureType
import app.support.toStringValues
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.client.ClientRequest
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.networking.client.RetryConfig
import networking.errorDescription
import networking.client.execute
import org.slf4j.MarkerFactory

class HeartbeatRequest(
    private val api: dagger.Lazy<HeartbeatApi>,
    private val config: Config,
    private val compliance: Compliance,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val environmentInfo: EnvironmentInfo,
    private val httpClient: FelisHttpClient,
) {

    /**
     * Called on each retry; it only logs, so retry decisions stay with the RetryConfig.
     */
    class HeartbeatErrorListener : RetryConfig.Listener {
        override fun onRetry(attempt: Int, e: ClientRequest.RequestException) {
            LoggerHolder.getLogger().error(
                MarkerFactory.getMarker("Heartbeat"),
                "Error on network request with error code - ${e.errorDescription()}"
            )
        }
    }

    suspend fun sendRequest() {
        LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Heartbeat"), "Sending heartbeat network request.")
        // Null when the ads config is missing; the id goes out as the rId query value.
        val reportingId = config.getAdsConfig()?.reportingId
        val adId = environmentInfo.getComplianceAdvertisingId(compliance)
        // The signature parameters become the query map, not HTTP headers, after their values are
        // converted to strings.
        val headers = commonQueryParamsProvider.generateSignatureParams(SignatureType.Heartbeat).toStringValues()

        try {
            val callback = api.get().sendHeartbeat(reportingId, adId, headers)

            callback.execute<Unit>(
                client = httpClient,
                configure = Initializer.requestConfig
            )
        } catch (requestException: ClientRequest.RequestException) {
            // A failed heartbeat is not propagated to the caller.
        }

        // Logged after success or a caught RequestException; any other exception skips this line.
        LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Heartbeat"), "Heartbeat network request execution completed.")
    }
}
