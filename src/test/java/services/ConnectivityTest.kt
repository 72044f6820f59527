/*
 * Drives CapabilityConnectivityMonitor through a lifecycle the test controls and through
 * Robolectric's ConnectivityManager shadow, calling the monitor's network callback by hand.
 * Callbacks that others registered are recorded before STARTED, so the set difference leaves only
 * the monitor's single callback. The monitor registers on STARTED and unregisters when the
 * lifecycle drops back to CREATED. Its listeners hear only changes in whether a validated active
 * network exists.
 */
package services

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.appstate.ApplicationState
import app.connectivity.CapabilityConnectivityMonitor
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** J8: the connectivity observer reads the network's capabilities and tells its listeners when the app starts offline and when a validated network comes. */
@RunWith(StartRunner::class)
class ConnectivityTest {

    @Test
    fun startingOfflineIsReportedAtOnceAndAValidatedWifiNetworkLater() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        // A new registry starts in INITIALIZED, so the monitor registers nothing until the test
        // moves it to STARTED.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }
        val state = object : ApplicationState { override val lifecycle: Lifecycle = owner.lifecycle }
        val monitor = CapabilityConnectivityMonitor(app, state, CoroutineScope(Dispatchers.Main))
        val heard = mutableListOf<String>()
        monitor.addListener(object : ConnectivityObserver.OnNetworkAvailableListener {
            override fun onNetworkAvailable() { heard += "available" }
            override fun onNetworkLost() { heard += "lost" }
        })

        // Taken before STARTED so that the difference below isolates the monitor's callback.
        val otherCallbacks = shadowOf(manager).networkCallbacks.toSet()
        owner.lifecycle.currentState = Lifecycle.State.STARTED
        ShadowLooper.idleMainLooper()
        // The test has set no capabilities on the active network, so the monitor reports a loss as
        // soon as it starts.
        assertEquals(listOf("lost"), heard)
        val ours = shadowOf(manager).networkCallbacks - otherCallbacks
        assertEquals(1, ours.size)
        // With no capabilities there is no network type to report.
        assertEquals(null, monitor.currentNetworkType())

        // INTERNET and VALIDATED are the capabilities a validated network carries; TRANSPORT_WIFI
        // decides the type reported below.
        val wifi = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        // Set before the callback fires, so the capabilities are in place when the monitor looks
        // them up.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        ours.single().onAvailable(manager.activeNetwork!!)
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("lost", "available"), heard)
        assertEquals(ConnectivityObserver.NetworkType.Wifi, monitor.currentNetworkType())

        owner.lifecycle.currentState = Lifecycle.State.CREATED
        // Dropping to CREATED removes the monitor's callback, leaving only the callbacks that were
        // there before.
        assertEquals(otherCallbacks, shadowOf(manager).networkCallbacks.toSet())
    }

    /** J8: a second network that goes while the active one stays validated is no loss for the listeners. */
    @Test
    fun anotherNetworkLostWhileTheValidatedOneStaysIsNoLoss() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val validated = ShadowNetworkCapabilities.newInstance().also {
            // Only VALIDATED is set; as the empty list below shows, that is enough for nothing to
            // be reported.
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        // Set before the monitor exists, so it starts with a validated active network.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, validated)
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }
        val state = object : ApplicationState { override val lifecycle: Lifecycle = owner.lifecycle }
        val monitor = CapabilityConnectivityMonitor(app, state, CoroutineScope(Dispatchers.Main))
        val heard = mutableListOf<String>()
        monitor.addListener(object : ConnectivityObserver.OnNetworkAvailableListener {
            // Only onNetworkLost is overridden, because this test listens for losses alone.
            override fun onNetworkLost() { heard += "lost" }
        })
        val otherCallbacks = shadowOf(manager).networkCallbacks.toSet()
        owner.lifecycle.currentState = Lifecycle.State.STARTED

        (shadowOf(manager).networkCallbacks - otherCallbacks).single().onLost(ShadowNetwork.newInstance(99))
        // Network 99 is not the active network, so losing it leaves the validated active one in
        // place and the monitor stays silent.
        ShadowLooper.idleMainLooper()

        // The empty list also shows that starting with a validated network reports nothing, not
        // even "available".
        assertEquals(emptyList<String>(), heard)
    }
}
