package network.interceptor

import app.servicediscovery.BaseUrlSource
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class ServiceDiscoveryInterceptor(
    private val serviceDiscovery: BaseUrlSource
) : Interceptor {

    companion object {
        private const val LOCAL_HOST = "localhost"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain
        val oldRequest = realChain.request()

        // Only placeholder-host requests are rewritten; real hosts are sent as they are.
        if (oldRequest.url.host != LOCAL_HOST) {
            return realChain.proceed(oldRequest)
        }

        // The discovered base URL is parsed on every rewritten request, so a changed base URL
        // applies to the next call.
        val newBaseUrl = serviceDiscovery.getBaseUrl().toHttpUrl()

        // Only scheme, host and port are taken from the discovered base URL
        val newUrl = oldRequest.url.newBuilder().apply {
            scheme(newBaseUrl.scheme)
            host(newBaseUrl.host)
            port(newBaseUrl.port)
        }.build()

        // Same method, headers, body and tags as the old request, with the new URL
        // The headers are copied so the new request does not share a builder with the old one.
        val newRequest = oldRequest.newBuilder().url(newUrl).build()

        return realChain.proceed(newRequest)
    }
}
