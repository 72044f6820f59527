package network.interceptor

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class CommonQueryParamsInterceptor(
    private val commonQueryParamsProvider: CommonQueryParamsProvider
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain
        val oldRequest = realChain.request()

        // Only requests to the localhost placeholder get the common params; all other requests
        // pass through untouched.
        if (oldRequest.url.host != "localhost") {
            return realChain.proceed(oldRequest)
        }

        val newUrlBuilder = oldRequest.url.newBuilder().apply {
            // runBlocking holds this network thread until the params are generated. Each param is
            // added to the query alongside the existing ones.
            runBlocking { commonQueryParamsProvider.generateParams(null) }.forEach { (name, value) ->
                addQueryParameter(name, value.toString())
            }
        }

        // Same method, headers, body and tags as the old request, with the new URL
        // The request is rebuilt rather than mutated, so the original request seen by earlier
        // interceptors stays unchanged.
        val newRequest = oldRequest.newBuilder().url(newUrlBuilder.build()).build()

        return realChain.proceed(newRequest)
    }
}
