/*
 * Tests the session's scene time summary in two ways. The first test drives the graph's session
 * storage with a real activity and SystemClock sleeps. The second seeds the core preferences with
 * an ended session and a stored gameplay duration, then starts a fresh session built by
 * SessionFactory. That session gets an unconfined scope, so the work it launches starts on the
 * calling thread, and a recording analytics whose events are read right after startSession.
 */
package services

import android.app.Activity
import android.os.SystemClock
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.felis.core.session.Session.Scene
import com.ixtenix.felis.core.session.analytics.SessionAnalyticsEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import session.di.SessionFactory
import start.StartRunner
import testing.RecordingAnalytics
import javax.inject.Provider

/** J10 through the start: the graph's time summary counts scene time while an activity is resumed and keeps it while paused. */
@RunWith(StartRunner::class)
class SessionTest {

    @Test
    fun sceneTimeCountsOnlyWhileAnActivityIsResumed() {
        val tracker = (AppServices.instance as FelisComponent).sessionStorageProvider.get()

        tracker.onSessionStart()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // The scene is set while the activity is resumed, so counting starts here.
        tracker.setScene(Scene.Gameplay)
        SystemClock.sleep(5000)
        // Pausing stops the count; the next 3000 ms must not be added.
        activity.pause()
        SystemClock.sleep(3000)

        // Under Robolectric, SystemClock.sleep advances the clock by exactly its argument, so only
        // the 5000 ms slept while resumed count.
        assertEquals(5000L, tracker.getDuration(Scene.Gameplay))
    }

    /** A session ended more than 3 minutes ago is replaced at the next start: the scene time summary is sent and cleared. */
    @Test
    fun aNewSessionSendsTheTimeSummaryOfTheEndedOne() {
        val graph = AppServices.instance as FelisComponent
        val prefs = graph.sharedPreferencesProvider.get()
        val now = System.currentTimeMillis()
        // The stored session ended 300000 ms (5 minutes) ago, longer than the 3 minutes that
        // replace a session. It lasted 600000 - 300000 = 300000 ms, which is the expected session
        // time.
        prefs.edit().putLong("Session.start", now - 600_000).putLong("Session.end", now - 300_000)
            .putLong("TimeSummary.Gameplay.duration", 4000).commit()
        val analytics = RecordingAnalytics()
        val session = SessionFactory(graph.sharedPreferencesProvider, graph.sessionStorageProvider,
            Provider { CoroutineScope(Dispatchers.Unconfined) }, graph.jsonParserProvider, Provider { analytics },
            graph.environmentInfoInternalProvider).get()

        session.startSession()

        val summary = analytics.events.single { it is SessionAnalyticsEvents.TimeSummary }.data!!
        assertTrue(summary, summary.contains("\"session\":300000") && summary.contains("\"gameplay\":4000"))
        // The stored gameplay duration is reset once the summary has been sent.
        assertEquals(0L, prefs.getLong("TimeSummary.Gameplay.duration", 0))
    }
}
