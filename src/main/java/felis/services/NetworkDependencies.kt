/*
 * Groups the connectivity observer, base URL source and two query-parameter providers that
 * networking code reads, so one object can be passed instead of four.
 */
package felis.services

import app.params.ExtraParamsSource
import app.servicediscovery.BaseUrlSource
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver

interface NetworkDependencies {

    val connectivityObserver: ConnectivityObserver
    val serviceDiscovery: BaseUrlSource
    val webQueryParamsProvider: ExtraParamsSource
    val commonQueryParamsProvider: CommonQueryParamsProvider
}
