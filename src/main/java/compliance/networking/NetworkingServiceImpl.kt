/*
 * Adapts the app's networking interface to ExternalNetworkingService. fetch converts the app's
 * HttpMethod to the external enum, forwards every other argument unchanged, and returns the
 * external stream, which may be null. An ExternalNetworkingException is rethrown as a
 * CodedException that keeps its code, so callers only handle the app's error type.
 */
package compliance.networking

import app.error.CodedException
import app.error.HttpMethod
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.felis.core.networking.ExternalNetworkingService
import java.io.InputStream

class NetworkingServiceImpl(
    private val externalNetworkingService: ExternalNetworkingService
) : NetworkingService {

    override suspend fun fetch(
        method: HttpMethod,
        path: String,
        body: String?,
        headers: Map<String, String>,
        params: Map<String, String>,
        token: String?
    ): InputStream? {
        // This when is used as a value, so every HttpMethod entry needs a branch here.
        val felisFetchMethod = when (method) {
            HttpMethod.GET -> ExternalNetworkingService.HttpMethod.GET
            HttpMethod.POST -> ExternalNetworkingService.HttpMethod.POST
        }

        try {
            return externalNetworkingService.fetch(
                felisFetchMethod,
                path,
                body,
                headers,
                params,
                token
            )
        } catch (e: ExternalNetworkingService.ExternalNetworkingException) {
            // A null exception message becomes an empty string because CodedException takes a
            // non-null message.
            throw CodedException(e.code, e.message ?: "")
        }
    }
}
