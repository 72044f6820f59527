package analytics

import analytics2.AnalyticsEvent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.FragmentActivity
import app.errorreporting.BugsnagErrorReporting
import app.logging.AppLogger
import app.services2.AppServices
import backend.Backend
import com.bugsnag.android.Bugsnag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import start.StartRunner

/**
 * J12-J14 through the app's start (StartRunner: the manifest's providers are created as at process start), with an
 * activity resumed (requests wait for the app to be resumed) on a Wi-Fi network.
 */
@RunWith(StartRunner::class)
class AnalyticsStartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    private fun resumedOnWifi() {
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(manager.activeNetwork!!) }
    }

    private fun <T : Any> await(what: () -> T?): T {
        repeat(300) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    /** J12: events logged in the running app are stored and, an immediate one asking, uploaded signed with the app's own. */
    @Test
    fun eventsAreStoredAndUploaded() {
        resumedOnWifi()
        AppServices.instance.analytics.logEvent(AnalyticsEvent(groupId = "game", eventId = "native", immediate = true))
        val upload = await {
            Backend.requests.lastOrNull { it.path == "/rest/data/v3/events" && it.text.contains("\"eid\":\"native\"") }
        }
        assertTrue(upload.text, upload.text.contains("\"gid\":\"uid\""))
        assertTrue(upload.header("s") != null && upload.header("t") != null)
    }

    /** J14: error reporting is loaded at process start (before the core) and receives the app's metadata. */
    @Test
    fun errorReportingStartsWithTheApp() {
        assertTrue(AppLogger.listeners.orEmpty().single() is BugsnagErrorReporting)
        assertTrue(Bugsnag.isStarted())
        AppLogger.addMetadata("O7", "probe", "yes")
        assertEquals("yes", Bugsnag.getMetadata("O7", "probe"))
    }
}
