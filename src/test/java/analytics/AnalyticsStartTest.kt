/*
 * Runs the app's real start under StartRunner against a local Backend and checks analytics end to
 * end: events stored and uploaded signed, legacy bqevent.db rows carried over, external trackers
 * gated by compliance, the AppLoading span, and error reporting. Backend.start runs once per
 * class, so its request log builds up across tests; tests either record its size first or search
 * it from the start. resumedOnWifi has to run before any assertion about uploads, because requests
 * wait for a resumed activity and a network. await polls the main looper until a condition yields
 * a value, which lets the asynchronous start and upload work finish.
 */
package analytics

import analytics2.AnalyticsEvent
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.FragmentActivity
import analytics.appsflyer.AppsFlyerExternalEventTracker
import app.analytics.FirebaseExternalEventTracker
import compliance.data.SubjectContext
import app.errorreporting.BugsnagErrorReporting
import app.logging.AppLogger
import app.services2.AppServices
import app.services2.FelisComponent
import backend.Backend
import com.bugsnag.android.Bugsnag
import com.ixtenix.felis.MainActivity
import com.ixtenix.sabretooth.SabretoothApplication
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import felis.services.ServiceLocator
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import start.StartRunner
import testing.complianceUpdates

/** The app as an update finds it: an earlier version left an event it had not uploaded in bqevent.db. */
class UpdatedEventsApplication : SabretoothApplication() {
    /**
     * Runs before the application's onCreate, so the legacy database already exists when the start
     * looks for it.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // getDatabasePath does not create the databases directory, so mkdirs makes it before
        // SQLite opens the file.
        val legacy = getDatabasePath("bqevent.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(legacy, null).use {
            it.execSQL("CREATE TABLE event (seqnum INTEGER PRIMARY KEY, data TEXT)")
            // A single legacy row with seqnum 7; its eid "old" is what
            // legacyEventsAreUploadedAfterTheNewSession looks for in the uploads.
            it.execSQL("INSERT INTO event VALUES (7, ?)", arrayOf("""{"gid":"game","eid":"old","rts":3,"appVersion":"0.9","sid":2,"wifi":1,"rtzo":60}"""))
        }
    }
}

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

    /**
     * Marks the active network as validated Wi-Fi with internet, brings a FragmentActivity to
     * resumed, and then calls onAvailable on every registered network callback. The callbacks are
     * fired by hand, after setup, so components that registered during the start also learn about
     * the network.
     */
    private fun resumedOnWifi() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(manager.activeNetwork!!) }
    }

    /**
     * Polls up to 1200 times with 50 ms sleeps, about 60 seconds, idling the main looper before
     * each check. It returns the first non-null value from what and throws "timed out" if none
     * comes.
     */
    private fun <T : Any> await(what: () -> T?): T {
        repeat(1200) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    /**
     * J12: events logged in the running app, native and the engine's JSON ones, are stored and, an immediate one asking,
     * uploaded signed with the app's own; the session sends one heartbeat.
     */
    @Test
    fun eventsAreStoredAndUploaded() {
        // Requests already logged by earlier tests are skipped by dropping this many.
        val sent = Backend.requests.size
        resumedOnWifi()
        // The engine event is passed as raw JSON bytes, while the native one below is a typed
        // event whose immediate flag asks for an upload.
        AppServices.instance.analytics.logEventJson("{\"gid\":\"game\",\"eid\":\"engine\",\"ode\":1}".toByteArray())
        AppServices.instance.analytics.logEvent(AnalyticsEvent(groupId = "game", eventId = "native", immediate = true))
        val upload = await {
            Backend.requests.lastOrNull { it.path == "/rest/data/v3/events" && it.text.contains("\"eid\":\"native\"") }
        }
        // The uid events, stored first, go up with it or in an earlier upload (the config's immediate events send one).
        assertTrue(Backend.requests.drop(sent).any { it.path == "/rest/data/v3/events" && it.text.contains("\"gid\":\"uid\"") })
        // The s and t query parameters carry the upload's signature.
        assertTrue(upload.query["s"] != null && upload.query["t"] != null)
        await { Backend.requests.drop(sent).firstOrNull { it.path == "/rest/data/v3/events" && it.text.contains("\"eid\":\"engine\"") } }
        val heartbeat = await { Backend.requests.drop(sent).firstOrNull { it.path == "/rest/data/v3/heartbeat-event" } }
        assertTrue(heartbeat.query["s"] != null && heartbeat.query["t"] != null)
        // About one more second of idling, so a second heartbeat would have time to appear before
        // the count is checked.
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        assertEquals(1, Backend.requests.drop(sent).count { it.path == "/rest/data/v3/heartbeat-event" })
    }

    /**
     * J12: the events an earlier version left in bqevent.db move into the app's store and, the game's new session
     * notwithstanding, are uploaded once the app is online.
     */
    @Test
    @Config(application = UpdatedEventsApplication::class)
    fun legacyEventsAreUploadedAfterTheNewSession() {
        resumedOnWifi()
        // MainActivity is the game activity, and its creation starts the game's session.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The game's first session is a new one; an immediate event then asks for the upload.
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        AppServices.instance.analytics.logEvent(AnalyticsEvent(groupId = "game", eventId = "native", immediate = true))
        // The legacy row's eid "old" arriving at the events endpoint shows it was moved over and
        // uploaded.
        await { Backend.requests.firstOrNull { it.path == "/rest/data/v3/events" && it.text.contains("\"eid\":\"old\"") } }
    }

    /**
     * J13: the start loads the Firebase and AppsFlyer trackers from their services entry and hands them the external
     * events; they start once compliance allows the vendors: not while the subject gave no age, but for an adult once
     * the compliance data is updated.
     */
    @Test
    fun externalTrackersGetExternalEvents() {
        val trackers = (ServiceLocator.component as FelisComponent).externalAnalyticsTrackersProvider.get()
        // The casts below depend on this order: Firebase first, AppsFlyer last.
        assertEquals(listOf(ExternalTrackerId.Firebase, ExternalTrackerId.AppsFlyer), trackers.map { it.trackerId })
        val compliance = AppServices.instance.compliance
        // The update counter is taken before the network comes up, so the first compliance update
        // after that is caught.
        val updates = complianceUpdates()
        resumedOnWifi()
        AppServices.instance.analytics.logExternalEvent(analytics.events.AnalyticsEvent("level_up", mapOf("level" to 2)))
        val firebase = trackers.first() as FirebaseExternalEventTracker
        val appsFlyer = trackers.last() as AppsFlyerExternalEventTracker
        // Initialization and events wait on the app's id (fetched once resumed online; the session's one heartbeat, sent
        // by then, may come from an earlier test of this process), then on compliance.
        await { Backend.requests.firstOrNull { it.path == "/rest/data/v3/heartbeat-event" } }
        await { updates.updated.takeIf { it } }
        // An unlocked mutex means Firebase has finished its initialization attempt, so the null
        // check below is not a race.
        await { firebase.mutex.takeIf { !it.isLocked } }
        assertNull(firebase.firebaseAnalytics)
        assertFalse(appsFlyer.started)

        // An adult in a region that asks for no consent gives their birth year; the next compliance update (its time
        // stored) allows both vendors.
        compliance.setLogLevel(1990)
        compliance.setConfig(SubjectContext(homeCountry = "JP"))
        // Both vendors have to be started before this returns; otherwise await times out.
        await { (firebase.firebaseAnalytics != null && appsFlyer.started).takeIf { it } }
    }

    /** J14: the "AppLoading" span that the start opens ends when the engine hides the game's loading screen. */
    @Test
    fun appLoadingSpanEndsWithTheLoadingScreen() {
        // The span is already running before any activity exists, so the start opens it at process
        // start.
        assertTrue(ServiceLocator.performanceTracker.isSpanRunning("AppLoading"))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        (UnityPlayer.callActivity("getLoadingScreen") as LoadingScreenBinding).hide()
        assertFalse(ServiceLocator.performanceTracker.isSpanRunning("AppLoading"))
    }

    /** J14: error reporting is loaded at process start (before the core) and receives the app's metadata. */
    @Test
    fun errorReportingStartsWithTheApp() {
        // single() requires Bugsnag to be the only error-report sink installed by the start.
        assertTrue(AppLogger.listeners.orEmpty().single() is BugsnagErrorReporting)
        assertTrue(Bugsnag.isStarted())
        AppLogger.addMetadata("O7", "probe", "yes")
        // Metadata added through AppLogger reaches Bugsnag, which shows the sink passes it on.
        assertEquals("yes", Bugsnag.getMetadata("O7", "probe"))
    }
}
