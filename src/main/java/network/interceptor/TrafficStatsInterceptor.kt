package network.interceptor

import android.net.TrafficStats
import tk.i0_2
import tk.z_2
import zk.g_2

internal class TrafficStatsInterceptor : z_2 {

    override fun a(chain: z_2.a_2): i0_2 {
        // Tags this thread's socket traffic so it is counted separately in network statistics.
        TrafficStats.setThreadStatsTag(Thread.currentThread().hashCode())
        return try {
            (chain as g_2).run {
                a(e)
            }
        } finally {
            // Runs even when the call throws, so later work on this thread is never counted under
            // the tag.
            TrafficStats.clearThreadStatsTag()
        }
    }
}
