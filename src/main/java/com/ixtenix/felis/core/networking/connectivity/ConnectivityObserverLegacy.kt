/*
 * Answers the connectivity questions with calls that work below API 23. The active NetworkInfo
 * settles connection and Wi-Fi, and a scan of the device's network interfaces settles VPN. Network
 * availability gives the same answer as connection.
 */
package com.ixtenix.felis.core.networking.connectivity

import app.provider2.LoggerHolder.logger

import kotlinx.coroutines.CoroutineScope

import android.content.Context
import android.net.ConnectivityManager

import java.net.NetworkInterface
import java.net.SocketException

import app.appstate.ApplicationState

/**
 * Legacy Version of ConnectivityObserver
 */
class ConnectivityObserverLegacy(context: Context, applicationState: ApplicationState, scope: CoroutineScope) :
    ConnectivityObserverBase(context, applicationState, scope) {
    override fun isVpnActive(): Boolean {
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {
                    val networkInterface = networkInterfaces.nextElement()
                    // Returns true at the first interface that is up and whose name starts with
                    // tun, ppp or pptp; a matching name on an interface that is down is skipped.
                    if (networkInterface.isUp && (networkInterface.name.startsWith("tun") ||
                                networkInterface.name.startsWith("ppp") ||
                                networkInterface.name.startsWith("pptp"))
                    ) {
                        return true
                    }
                }
            } catch (e: SocketException) {
                logger
            } catch (e: SecurityException) {
                logger
            }

            // Reached when no interface matched or listing them threw, so errors count as no VPN.
            return false
        }

    override fun isConnected(): Boolean {
            // Kept as true when SecurityException is thrown, while a null active NetworkInfo gives
            // false.
            var connected = true

            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                connected = connMgr.activeNetworkInfo?.isConnected ?: false
            } catch (e: SecurityException) {
                logger
            }

            return connected
        }

    // equivalent of isConnected()
    override fun isNetworkAvailable(): Boolean = isConnected()

    // true if connected to WiFi
    override fun isWifi(): Boolean {
            var wifi = false

            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                val networkInfo = connMgr.activeNetworkInfo
                // Compares the active network's type with TYPE_WIFI; no active network or a
                // SecurityException leaves false.
                wifi = networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
            } catch (e: SecurityException) {
                logger
            }

            return wifi
        }
}
