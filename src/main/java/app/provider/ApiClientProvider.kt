/*
 * Builds the OkHttp client for API calls as a Dagger factory: get() pulls each dependency from its
 * Provider and hands them to provideApiClient. The client has 30-second read and connect timeouts
 * and runs its calls on the executor behind the injected coroutine dispatcher. It applies a fixed
 * chain of interceptors, followed by any injected custom ones.
 */
package app.provider

import app.info.EnvironmentInfo
import app.servicediscovery.BaseUrlSource
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import dagger.internal.Factory
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asExecutor
import network.interceptor.CommonQueryParamsInterceptor
import network.interceptor.ContextInterceptor
import network.interceptor.ServiceDiscoveryInterceptor
import network.interceptor.TrafficStatsInterceptor
import network.interceptor.UserAgentInterceptor
import okhttp3.OkHttpClient
import okhttp3.Dispatcher

class ApiClientProvider(
    private val dispatcherProvider: Provider<CoroutineDispatcher>,
    private val environmentInfoProvider: Provider<EnvironmentInfo>,
    private val serviceDiscoveryProvider: Provider<BaseUrlSource>,
    private val commonQueryParamsProvider: Provider<CommonQueryParamsProvider>,
    private val customInterceptorsProvider: Provider<List<ContextInterceptor>>
) : Factory<OkHttpClient> {

    /**
     * Each call resolves every Provider again and builds a separate client.
     */
    override fun get(): OkHttpClient {
        return provideApiClient(
            dispatcher = dispatcherProvider.get(),
            environmentInfo = environmentInfoProvider.get(),
            serviceDiscovery = serviceDiscoveryProvider.get(),
            commonQueryParamsProvider = commonQueryParamsProvider.get(),
            customInterceptors = customInterceptorsProvider.get()
        )
    }

    fun provideApiClient(
        dispatcher: CoroutineDispatcher,
        environmentInfo: EnvironmentInfo,
        serviceDiscovery: BaseUrlSource,
        commonQueryParamsProvider: CommonQueryParamsProvider,
        customInterceptors: List<ContextInterceptor>
    ): OkHttpClient {
        // Starts from a default client's settings, so anything not set below keeps OkHttp's
        // defaults.
        return OkHttpClient().newBuilder().apply {
            // 30000 milliseconds is 30 seconds for both the read and connect timeouts.
            readTimeout(30000L, TimeUnit.MILLISECONDS)
            connectTimeout(30000L, TimeUnit.MILLISECONDS)
            // OkHttp calls run on the executor backing the coroutine dispatcher
            dispatcher(Dispatcher(dispatcher.asExecutor() as ExecutorService))
            // Application interceptors run in the order they are added: traffic stats first, then
            // user agent, common query parameters and service discovery, then the custom ones.
            addInterceptor(TrafficStatsInterceptor())
            addInterceptor(UserAgentInterceptor(environmentInfo))
            addInterceptor(CommonQueryParamsInterceptor(commonQueryParamsProvider))
            addInterceptor(ServiceDiscoveryInterceptor(serviceDiscovery))
            // Custom interceptors go after the built-in ones, in list order; an empty list adds
            // nothing.
            for (customInterceptor in customInterceptors) {
                addInterceptor(customInterceptor)
            }
        }.build()
    }
}
