/*
 * Answers the connectivity questions from the capabilities of ConnectivityManager's active
 * network, which needs API level 23. Each check gets the service and reads the active network. It
 * returns the no-network answer when that network is null, and otherwise tests one transport or
 * capability flag. A SecurityException keeps the starting value, so isConnected and
 * isNetworkAvailable then report true while isVpnActive and isWifi report false.
 */
package com.ixtenix.felis.core.networking.connectivity

import app.provider2.LoggerHolder.logger

import kotlinx.coroutines.CoroutineScope

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import app.appstate.ApplicationState

@TargetApi(23)
class ConnectivityObserverApi23(context: Context, applicationState: ApplicationState, scope: CoroutineScope) :
    ConnectivityObserverBase(context, applicationState, scope) {

    /**
     * True only when the active network has the VPN transport; a missing network or missing
     * capabilities give false.
     */
    override fun isVpnActive(): Boolean {
            var vpn: Boolean? = false

            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                val network = connMgr.activeNetwork
                if (network == null) {
                    vpn = false
                } else {
                    val caps = connMgr.getNetworkCapabilities(network)
                    vpn = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                }
            } catch (e: SecurityException) {
                logger
            }

            return vpn ?: false
        }

    override fun isConnected(): Boolean {
            // Starts at true, and that is the answer returned if reading the network throws
            // SecurityException.
            var connected: Boolean? = true

            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                val network = connMgr.activeNetwork
                if (network == null) {
                    connected = false
                } else {
                    val caps = connMgr.getNetworkCapabilities(network)
                    // Either flag is enough, so a network that offers internet but has not yet
                    // been validated still counts as connected.
                    connected =
                        caps != null && (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || caps.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_VALIDATED
                        ))
                }
            } catch (e: SecurityException) {
                logger
            }

            return connected ?: true
        }

    /**
     * Stricter than isConnected: a network with INTERNET but not VALIDATED makes isConnected
     * return true and this return false.
     */
    override fun isNetworkAvailable(): Boolean {
            // Stays true when SecurityException is thrown; only a null network or missing
            // VALIDATED gives false.
            var available: Boolean? = true

            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                val network = connMgr.activeNetwork
                if (network == null) {
                    available = false
                } else {
                    val caps = connMgr.getNetworkCapabilities(network)
                    available = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                }
            } catch (e: SecurityException) {
                logger
            }

            return available ?: true
        }

    override fun isWifi(): Boolean {
            var wifi: Boolean? = false

            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                val network = connMgr.activeNetwork
                if (network == null) {
                    wifi = false
                } else {
                    val caps = connMgr.getNetworkCapabilities(network)
                    // True only when the active network's capabilities list the Wi-Fi transport;
                    // null capabilities give false.
                    wifi = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                }
            } catch (e: SecurityException) {
                logger
            }

            return wifi ?: false
        }
}
