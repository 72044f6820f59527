/*
 * Packs several small one-argument callbacks into one function class, with the behaviour picked by
 * an opcode fixed at construction; the companion holds one shared instance per opcode. Each call
 * casts its untyped argument to the type that its opcode expects, so an argument of the wrong type
 * fails with a ClassCastException. It then returns either a computed value or Unit.
 */
package app.analytics3

import android.net.NetworkCapabilities
import analytics.ReportingIdHandler
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import java.io.InputStream
import java.io.InputStreamReader
import networking.client.CacheConfigBuilder

class AnalyticsFunctions(private val opcode: Int) : (Any?) -> Any? {
    companion object {
        val TrackerSimpleName = AnalyticsFunctions(0)
        val ReadStreamText = AnalyticsFunctions(1)
        val SetEventsFlag = AnalyticsFunctions(2)
        val HasTransportVpn = AnalyticsFunctions(3)
        val NotifyNetworkAvailable = AnalyticsFunctions(4)
        val LogReportingId = AnalyticsFunctions(5)
        val ClearCacheFlag = AnalyticsFunctions(6)
        val VideoGalleryDefault = AnalyticsFunctions(7)
    }

    /**
     * Only the opcode picks the branch, so callers cast an instance to a typed function, as
     * AnalyticsImpl.start does with TrackerSimpleName for joinToString.
     */
    override fun invoke(p1: Any?): Any? {
        when (opcode) {
            0 -> {
                val tracker = p1 as ExternalAnalyticsTracker
                return tracker.javaClass.simpleName
            }

            1 -> {
                val inputStream = p1 as InputStream
                // use closes the reader, and with it the stream, even if reading throws; trim
                // makes a stream holding only whitespace yield an empty string.
                return InputStreamReader(inputStream, Charsets.UTF_8).use { r ->
                    r.readText().trim()
                }
            }

            2 -> {
                (p1 as CacheConfigBuilder).useStaleCache = true
                return Unit
            }

            3 -> {
                val capabilities = p1 as NetworkCapabilities
                // Returns a Boolean, true only when the capabilities report a VPN transport.
                return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            }

            4 -> {
                (p1 as ConnectivityObserver.OnNetworkAvailableListener).onNetworkAvailable()
                return Unit
            }

            5 -> {
                // The config's reporting id into the error reports' "O7" section; a null id adds nothing.
                ReportingIdHandler(p1 as String?)
                return Unit
            }

            6 -> {
                (p1 as CacheConfigBuilder).enabled = false
                return Unit
            }

            else -> {
                // Every opcode outside 0 to 6 lands here, so 7 and any unknown value both expect a
                // String: the default exit callback of VideoGallery.open, which ignores it.
                p1 as String?
                return Unit
            }
        }
    }
}
