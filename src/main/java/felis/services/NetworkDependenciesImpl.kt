/*
 * A plain holder that fills NetworkDependencies from constructor values. It also carries a signer
 * and an external networking service that the interface does not expose, so callers need the
 * concrete type to reach them.
 */
package felis.services

import app.params.ExtraParamsSource
import app.servicediscovery.BaseUrlSource
import app.signature.Signer
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.ExternalNetworkingService
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver

class NetworkDependenciesImpl(
    val signatureProvider: Signer,
    override val serviceDiscovery: BaseUrlSource,
    override val commonQueryParamsProvider: CommonQueryParamsProvider,
    override val webQueryParamsProvider: ExtraParamsSource,
    override val connectivityObserver: ConnectivityObserver,
    val externalNetworkingService: ExternalNetworkingService
) : NetworkDependencies
