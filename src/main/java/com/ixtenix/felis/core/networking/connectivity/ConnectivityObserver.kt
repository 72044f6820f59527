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
    val isNetworkAvailable: Boolean

    /**
     * Provides detail on connection type
     * @return 0: no internet connection,
     *         1: connected via wifi
     *         2: connected via cellular or other non-wifi
     */
    val connectionType: Int

    /**
     * True if the active network is connected
     */
    val isConnected: Boolean

    /**
     * True if there's an active VPN
     */
    val isVpnActive: Boolean

    /**
     * True if a proxy is enabled
     */
    val isProxyEnabled: Boolean

    /**
     * Registers an OnNetworkAvailableListener
     */
    fun addListener(listener: OnNetworkAvailableListener)

    /**
     * Removes an OnNetworkAvailableListener
     */
    fun removeListener(listener: OnNetworkAvailableListener)
}
