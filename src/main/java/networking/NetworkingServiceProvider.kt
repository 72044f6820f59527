/*
 * Each get() builds a new compliance NetworkingServiceImpl around an anonymous
 * ExternalNetworkingService that forwards every fetch to the real service. The real service's
 * provider is first called on the first fetch.
 */
package networking

import com.ixtenix.felis.core.networking.ExternalNetworkingService
import compliance.networking.NetworkingServiceImpl
import dagger.internal.Factory
import java.io.InputStream
import javax.inject.Provider

/** Builds the compliance networking service on the app's external networking service. */
class NetworkingServiceProvider(
    private val externalNetworkingServiceProvider: Provider<ExternalNetworkingService>,
) : Factory<NetworkingServiceImpl> {
    // The external service is taken at the first request, not while the compliance graph is built: building it reads
    // the core graph's query params, which read the compliance being loaded.
    override fun get() = NetworkingServiceImpl(object : ExternalNetworkingService {
        // By default a Kotlin lazy is synchronized, so concurrent first fetches call the provider
        // once per wrapper, and each get() has its own wrapper and so its own lazy.
        private val service by lazy { externalNetworkingServiceProvider.get() }

        // All six arguments pass through unchanged, so the stream returned and any exception
        // thrown are those of the real service.
        override suspend fun fetch(
            method: ExternalNetworkingService.HttpMethod,
            path: String,
            jsonBody: String?,
            headers: Map<String, String>,
            queryParams: Map<String, String>,
            signatureMagic: String?,
        ): InputStream = service.fetch(method, path, jsonBody, headers, queryParams, signatureMagic)
    })
}
