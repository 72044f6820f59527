/*
 * Rebuilds each request with a Content-Type header and a User-Agent header before passing it on.
 * An existing User-Agent is kept; otherwise the environment's user agent name is used.
 */
package network.interceptor

import app.info.EnvironmentInfo
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val environmentInfo: EnvironmentInfo) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain
        val request = realChain.request()

        val builder = request.newBuilder().apply {
            // Body content type first, then the existing header, then JSON
            val contentType = request.body?.contentType()
                ?: request.header("Content-Type")
                ?: "application/json"

            // header replaces any Content-Type already present, so only the chosen value is sent.
            // With neither a body type nor a header, application/json is set.
            header("Content-Type", contentType.toString())
            header("User-Agent", request.header("User-Agent") ?: environmentInfo.userAgentName)
        }

        return realChain.proceed(builder.build())
    }
}
