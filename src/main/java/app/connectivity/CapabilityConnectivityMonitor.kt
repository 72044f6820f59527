/*
 * Answers connectivity questions by reading the capabilities of the active network from the system
 * connectivity service. Each override hands one capability or transport test to checkCapability
 * and supplies its own fallback for a null result. Internet and validated checks fall back to
 * true, while Wi-Fi and VPN checks fall back to false.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserverBase
import kotlinx.coroutines.CoroutineScope
import app.provider2.LoggerHolder
import app.appstate.ApplicationState

/**
 * Implementation of [ConnectivityObserverBase] that reads the [NetworkCapabilities]
 * of the active network through the capability-based [ConnectivityManager] API.
 */
class CapabilityConnectivityMonitor(
    context: Context,
    applicationState: ApplicationState,
    scope: CoroutineScope
) : ConnectivityObserverBase(context, applicationState, scope) {

    /**
     * A read failure counts as connected, but a missing active network still yields false because
     * checkCapability returns false there, not null.
     */
    override fun isConnected(): Boolean =
        checkCapability { it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) } ?: true

    override fun isWifi(): Boolean =
        checkCapability { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) } ?: false

    override fun isVpnActive(): Boolean =
        checkCapability { it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) } ?: false

    /**
     * Validated means the system confirmed the network reaches the internet, which is a stricter
     * test than the internet capability in isConnected.
     */
    override fun isNetworkAvailable(): Boolean =
        checkCapability { it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) } ?: true

    // Returns null when the network state can't be read.
    fun checkCapability(predicate: (NetworkCapabilities) -> Boolean): Boolean? {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return try {
            // A missing network or missing capabilities returns false rather than null, so no
            // caller fallback applies in that case.
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            predicate(capabilities)
        } catch (e: SecurityException) {
            LoggerHolder.getLogger()
            null
        }
    }
}
