package analytics

import analytics2.AnalyticsEvent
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** J12-J14 through the app's start: Robolectric creates the Application and the providers from the manifest. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsStartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    private fun <T : Any> await(what: () -> T?): T {
        repeat(300) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    /** J12: an engine JSON event and a native one are stored and, the immediate one asking, uploaded signed. */
    @Test
    fun eventsAreStoredAndUploaded() {
        RuntimeEnvironment.getApplication()
        val analytics = AppServices.instance.analytics
        analytics.logEventJson("""{"gid":"game","eid":"engine-level","rts":5,"p1":"a"}""".toByteArray())
        analytics.logEvent(AnalyticsEvent(groupId = "game", eventId = "native", immediate = true))
        val upload = await {
            Backend.requests.lastOrNull { it.path == "/rest/data/v3/events" && it.text.contains("\"native\"") }
        }
        assertTrue(upload.text, upload.text.contains("\"eid\":\"engine-level\""))
        assertTrue(upload.header("s") != null && upload.header("t") != null)
    }

    /** J14: error reporting is loaded at process start and carries the app's metadata; one heartbeat for the session. */
    @Test
    fun errorReportingAndHeartbeatStart() {
        RuntimeEnvironment.getApplication()
        assertTrue(AppLogger.listeners.orEmpty().single() is BugsnagErrorReporting)
        assertTrue(Bugsnag.isStarted())
        AppLogger.addMetadata("O7", "probe", "yes")
        assertEquals("yes", Bugsnag.getMetadata("O7", "probe"))
        val heartbeat = await { Backend.requests.firstOrNull { it.path == "/rest/data/v3/heartbeat-event" } }
        assertTrue(heartbeat.query["rId"].orEmpty().startsWith("reporting-"))
    }
}
