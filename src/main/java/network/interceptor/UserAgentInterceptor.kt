package network.interceptor

import app.info.EnvironmentInfo
import tk.e0_2
import tk.i0_2
import tk.z_2
import zk.g_2

class UserAgentInterceptor(private val environmentInfo: EnvironmentInfo) : z_2 {

    override fun a(chain: z_2.a_2): i0_2 {
        val realChain = chain as g_2
        val request = realChain.e

        val builder = e0_2.a_2(request).apply {
            // Body content type first, then the existing header, then JSON
            val contentType = request.d?.b()
                ?: request.c.d("Content-Type")
                ?: "application/json"

            b("Content-Type", contentType.toString())
            // An existing User-Agent header wins; the environment name is used only when the
            // request has none.
            b("User-Agent", request.c.d("User-Agent") ?: environmentInfo.userAgentName)
        }

        return realChain.a(builder.a())
    }
}
