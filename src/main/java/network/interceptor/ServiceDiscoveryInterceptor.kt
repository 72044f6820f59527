package network.interceptor

import java.util.Collections
import app.servicediscovery.BaseUrlSource
import tk.e0_2
import tk.i0_2
import tk.y_2
import tk.z_2
import zk.g_2

class ServiceDiscoveryInterceptor(
    private val serviceDiscovery: BaseUrlSource
) : z_2 {

    companion object {
        private const val LOCAL_HOST = "localhost"
    }

    override fun a(chain: z_2.a_2): i0_2 {
        val realChain = chain as g_2
        val oldRequest = realChain.e

        // Only placeholder-host requests are rewritten; real hosts are sent as they are.
        if (oldRequest.a.d != LOCAL_HOST) {
            return realChain.a(oldRequest)
        }

        // The discovered base URL is parsed on every rewritten request, so a changed base URL
        // applies to the next call.
        val newBaseUrl = y_2.a_2().apply { e(null, serviceDiscovery.getBaseUrl()) }.b()

        // Only scheme and host are taken from the discovered base URL
        val newUrl = oldRequest.a.f().apply {
            g(newBaseUrl.a)
            d(newBaseUrl.d)
        }.b()

        // Same method, headers, body and tags as the old request, with the new URL
        val tags = oldRequest.e
        // The headers are copied so the new request does not share a builder with the old one.
        val newRequest = e0_2(
            newUrl,
            oldRequest.b,
            oldRequest.c.f().c(),
            oldRequest.d,
            if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
        )

        return realChain.a(newRequest)
    }
}
