/*
 * Flags Robolectric's active network as having validated internet access, so code that reads the
 * ConnectivityManager's network capabilities takes the device to be online.
 */
package testing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The device online: Robolectric's active network lacks the validated internet capability until told so. */
fun markOnline() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val online = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
    // The capabilities are attached only to the network that is active at this call; the tests
    // call this before building their activity, so setup already sees them.
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, online)
}
