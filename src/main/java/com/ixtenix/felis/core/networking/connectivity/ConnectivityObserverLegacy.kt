package com.ixtenix.felis.core.networking.connectivity

import logging.log

import kotlinx.coroutines.CoroutineScope

import android.content.Context
import android.net.ConnectivityManager

import java.net.NetworkInterface
import java.net.SocketException

import lifecycle.LifecycleHost

/**
 * Legacy Version of ConnectivityObserver
 */
class ConnectivityObserverLegacy(context: Context, lifecycleHost: LifecycleHost, scope: CoroutineScope) :
    ConnectivityObserverBase(context, lifecycleHost, scope) {
    override fun isVpnActive(): Boolean {
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {
                    val networkInterface = networkInterfaces.nextElement()
                    // Matches interfaces by the name prefixes tun, ppp and pptp; a VPN under any
                    // other interface name is not detected.
                    if (networkInterface.isUp && (networkInterface.name.startsWith("tun") ||
                                networkInterface.name.startsWith("ppp") ||
                                networkInterface.name.startsWith("pptp"))
                    ) {
                        return true
                    }
                }
            } catch (e: SocketException) {
                log
            } catch (e: SecurityException) {
                log
            }

            return false
        }

    override fun isConnected(): Boolean {
            // Stays true when a SecurityException blocks the check; a missing active network
            // yields false.
            var connected = true

            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                connected = connMgr.activeNetworkInfo?.isConnected ?: false
            } catch (e: SecurityException) {
                log
            }

            return connected
        }

    // equivalent of isConnected()
    override fun isNetworkAvailable(): Boolean = isConnected()

    // true if connected to WiFi
    override val isWifiConnected: Boolean
        get() {
            var wifi = false

            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                val networkInfo = connMgr.activeNetworkInfo
                wifi = networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
            } catch (e: SecurityException) {
                log
            }

            return wifi
        }
}
