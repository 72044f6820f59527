/*
 * Tags the calling thread's network traffic with that thread's hash code for as long as proceed
 * runs.
 */
package network.interceptor

import android.net.TrafficStats
import okhttp3.Interceptor
import okhttp3.Response

internal class TrafficStatsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        TrafficStats.setThreadStatsTag(Thread.currentThread().hashCode())
        return try {
            chain.run {
                proceed(request())
            }
        } finally {
            // This is in finally, so the tag is cleared even when proceed throws.
            TrafficStats.clearThreadStatsTag()
        }
    }
}
