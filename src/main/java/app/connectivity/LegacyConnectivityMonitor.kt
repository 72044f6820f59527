/*
 * Answers the same connectivity questions through the older NetworkInfo API and the JVM's list of
 * network interfaces. The connected and Wi-Fi checks fetch the connectivity service and read the
 * active network info again on every call. A SecurityException makes isConnected report true and
 * isWifi report false. VPN detection scans the interfaces by name instead of asking the
 * connectivity service, and network availability is the same answer as being connected.
 */
package app.connectivity

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserverBase
import java.net.NetworkInterface
import java.net.SocketException
import kotlinx.coroutines.CoroutineScope
import app.provider2.LoggerHolder
import app.appstate.ApplicationState

/**
 * Implementation of [ConnectivityObserverBase] that uses the deprecated
 * [android.net.NetworkInfo] and [java.net.NetworkInterface] APIs.
 */
@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
class LegacyConnectivityMonitor(
    context: Context,
    applicationState: ApplicationState,
    scope: CoroutineScope
) : ConnectivityObserverBase(context, applicationState, scope) {

    override fun isConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return try {
            // When there is no active network info, the safe call gives null and the result is
            // false.
            connectivityManager.activeNetworkInfo?.isConnected ?: false
        } catch (e: SecurityException) {
            LoggerHolder.getLogger()
            true
        }
    }

    override fun isWifi(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return try {
            // No active network makes the left side null, which never equals TYPE_WIFI, so the
            // result is false.
            connectivityManager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
        } catch (e: SecurityException) {
            LoggerHolder.getLogger()
            false
        }
    }

    override fun isVpnActive(): Boolean {
        try {
            // Any SocketException or SecurityException ends the scan early and leads to the false
            // below.
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                // The interface must be up, and its name must contain tun, ppp or pptp anywhere,
                // so tun0 or ppp0 match; the first match returns true.
                if (networkInterface.isUp && (networkInterface.name.contains("tun") ||
                            networkInterface.name.contains("ppp") ||
                            networkInterface.name.contains("pptp"))
                ) {
                    return true
                }
            }
        } catch (e: SocketException) {
            LoggerHolder.getLogger()
        } catch (e: SecurityException) {
            LoggerHolder.getLogger()
        }
        return false
    }

    /**
     * There is no separate validation check here, so availability is exactly the connected state.
     */
    override fun isNetworkAvailable(): Boolean = isConnected()
}
