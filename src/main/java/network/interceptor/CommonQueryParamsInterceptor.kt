package network.interceptor

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import java.util.Collections
import jk.runBlocking
import tk.e0_2
import tk.i0_2
import tk.z_2
import zk.g_2

class CommonQueryParamsInterceptor(
    private val commonQueryParamsProvider: CommonQueryParamsProvider
) : z_2 {

    override fun a(chain: z_2.a_2): i0_2 {
        val realChain = chain as g_2
        val oldRequest = realChain.e

        // Only requests to the localhost placeholder get the common params; all other requests
        // pass through untouched.
        if (oldRequest.a.d != "localhost") {
            return realChain.a(oldRequest)
        }

        val newUrlBuilder = oldRequest.a.f().apply {
            // runBlocking holds this network thread until the params are generated. Each param is
            // added to the query alongside the existing ones.
            runBlocking { commonQueryParamsProvider.generateParams(null) }.forEach { (name, value) ->
                a(name, value.toString())
            }
        }

        // Same method, headers, body and tags as the old request, with the new URL
        val tags = oldRequest.e
        // The request is rebuilt rather than mutated, so the original request seen by earlier
        // interceptors stays unchanged.
        val newRequest = e0_2(
            newUrlBuilder.b(),
            oldRequest.b,
            oldRequest.c.f().c(),
            oldRequest.d,
            if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
        )

        return realChain.a(newRequest)
    }
}
