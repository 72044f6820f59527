package networking

import com.ixtenix.felis.core.networking.ExternalNetworkingService
import compliance.networking.NetworkingServiceImpl
import dagger.internal.Factory
import javax.inject.Provider

/** Builds the compliance networking service on the app's external networking service. */
class NetworkingServiceProvider(
    private val externalNetworkingServiceProvider: Provider<ExternalNetworkingService>,
) : Factory<NetworkingServiceImpl> {
    override fun get() = NetworkingServiceImpl(externalNetworkingServiceProvider.get())
}
