package com.ixtenix.felis.core.networking.connectivity

interface ConnectivityObserver {
    /**
     * Both callbacks have empty defaults, so a listener overrides only the events it cares about.
     */
    interface OnNetworkAvailableListener {
        fun onNetworkAvailable() {
            /* nop */
        }

        fun onNetworkLost() {
            /* nop */
        }
    }

    /**
     * True if Network connectivity is available
     */
    fun isNetworkAvailable(): Boolean

    /**
     * Provides detail on connection type
     * @return 0: no internet connection,
     *         1: connected via wifi
     *         2: connected via cellular or other non-wifi
     */
    val connectionType: Int
        get() = when (currentNetworkType()) {
            NetworkType.Wifi -> 1
            NetworkType.Cellular -> 2
            null -> 0
        }

    /**
     * The kind of the connected network, or null when there is none
     */
    fun currentNetworkType(): NetworkType?

    enum class NetworkType { Wifi, Cellular }

    /**
     * True if the active network is connected
     */
    fun isConnected(): Boolean

    /**
     * True if there's an active VPN
     */
    fun isVpnActive(): Boolean

    /**
     * True if a proxy is enabled
     */
    fun isProxyEnabled(): Boolean

    /**
     * Registers an OnNetworkAvailableListener
     */
    fun addListener(listener: OnNetworkAvailableListener)

    /**
     * Removes an OnNetworkAvailableListener
     */
    fun removeListener(listener: OnNetworkAvailableListener)
}
