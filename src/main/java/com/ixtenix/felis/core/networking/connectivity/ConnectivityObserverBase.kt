/*
 * Turns ConnectivityManager network callbacks into onNetworkAvailable() and onNetworkLost() calls
 * on listeners, each dispatched through scope.launch. The init block adds this instance to the
 * application lifecycle, so onStart() registers the callback and onStop() unregisters it. Every
 * notification is gated by isNetworkAvailable(), not by the network passed to a callback.
 * Subclasses supply isWifi().
 */
package com.ixtenix.felis.core.networking.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.appstate.ApplicationState
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.provider2.LoggerHolder.logger
import app.support.addSynchronized
import app.support.forEachSnapshot
import app.support.removeSynchronized

/**
 * Watches connectivity through a ConnectivityManager callback that is registered in onStart() and
 * unregistered in onStop(), and notifies listeners on the given scope.
 */
abstract class ConnectivityObserverBase(
    protected val context: Context,
    applicationState: ApplicationState,
    private val scope: CoroutineScope
) : ConnectivityObserver, DefaultLifecycleObserver {

    /**
     * Changed only through addSynchronized/removeSynchronized and read only through
     * forEachSnapshot. Notifications run in scope coroutines while listeners may be removed, as
     * ContinuationListener does from inside its own callback.
     */
    private val listeners = mutableListOf<ConnectivityObserver.OnNetworkAvailableListener>()

    override fun removeListener(listener: ConnectivityObserver.OnNetworkAvailableListener) {
        listeners.removeSynchronized(listener)
    }

    override fun addListener(listener: ConnectivityObserver.OnNetworkAvailableListener) {
        listeners.addSynchronized(listener)
    }

    /**
     * Any connected network that isWifi() rejects is reported as Cellular; null means not
     * connected.
     */
    override fun currentNetworkType(): ConnectivityObserver.NetworkType? = if (isConnected()) {
        if (isWifi()) ConnectivityObserver.NetworkType.Wifi
        else ConnectivityObserver.NetworkType.Cellular
    } else null

    /**
     * Only the JVM system property http.proxyHost is checked; a SecurityException while reading it
     * counts as no proxy.
     */
    override fun isProxyEnabled(): Boolean = try {
        System.getProperty("http.proxyHost") != null
    } catch (e: SecurityException) {
        logger.warn("isProxyEnabled() failed due to insufficient permission", e)
        false
    }

    abstract fun isWifi(): Boolean

    override fun onStop(owner: LifecycleOwner) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            // unregisterNetworkCallback throws IllegalArgumentException for a callback that is not
            // registered, for example when registration failed in onStart().
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: SecurityException) {
            logger.info("unregisterNetworkCallback() failed due to insufficient permission", e)
        } catch (e: IllegalArgumentException) {
            logger.info("unregisterNetworkCallback() failed due to user error", e)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // The callback reports onLost() only for a network that had been available, so without
        // this listeners would not learn that nothing is available at start.
        if (!isNetworkAvailable()) {
            // just on app start start immediate processing if we are unluckily already disconnected
            scope.launch {
                listeners.forEachSnapshot {
                    it.onNetworkLost()
                }
            }
        }

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // basic condition for data connectivity checking, which is Internet ability
        val networkRequest = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        try {
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        } catch (e: SecurityException) {
            // ignore if permission missing
            logger.info("registerNetworkCallback() failed due to insufficient permission", e)
        } catch (e: RuntimeException) {
            // SecurityException is itself a RuntimeException, so its catch must come first to keep
            // its own message.
            logger.info("registerNetworkCallback() failed due to runtime/user error", e)
        }
    }

    /**
     * Must stay declared above the init block: property initializers run in order, and
     * addObserver() can call onStart() right away, which would then register a null callback.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        private var network: Network? = null

        override fun onAvailable(network: Network) {
            logger.debug("onAvailable() ${isNetworkAvailable()}")
            if (isNetworkAvailable()) {
                this.network = network
                scope.launch {
                    listeners.forEachSnapshot {
                        it.onNetworkAvailable()
                    }
                }
            }
        }

        // Capability changes arrive often. For example, after onAvailable(A) a change on A is
        // ignored, while a change on B notifies listeners and records B.
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            // another network than the last known one changed its capabilities
            if (network != this.network && isNetworkAvailable()) {
                logger.debug("onCapabilitiesChanged() ${isNetworkAvailable()}")
                this.network = network
                scope.launch {
                    listeners.forEachSnapshot {
                        it.onNetworkAvailable()
                    }
                }
            }
        }

        override fun onLost(network: Network) {
            logger.debug("onLost() ${isNetworkAvailable()}")
            this.network = network
            // Losing one of several networks stays silent: listeners get onNetworkLost() only when
            // isNetworkAvailable() reports nothing left.
            if (!isNetworkAvailable()) {
                scope.launch {
                    listeners.forEachSnapshot {
                        it.onNetworkLost()
                    }
                }
            }
        }
    }

    init {
        applicationState.lifecycle.addObserver(this)
    }
}
