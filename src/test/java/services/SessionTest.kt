package services

import android.app.Activity
import android.os.SystemClock
import com.ixtenix.felis.core.session.ApplicationState
import com.ixtenix.felis.core.session.Session.Scene
import com.ixtenix.felis.core.session.TimeSummaryTracker
import dagger.internal.DoubleCheck
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J10: scene time is counted while an activity is resumed and kept while paused. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @Test
    fun sceneTimeCountsOnlyWhileAnActivityIsResumed() {
        val app = RuntimeEnvironment.getApplication()
        val applicationState = ApplicationState().also { app.registerActivityLifecycleCallbacks(it) }
        val prefs = app.getSharedPreferences("session-test", 0)
        val tracker = TimeSummaryTracker(DoubleCheck.lazy(javax.inject.Provider { prefs }), applicationState)

        tracker.onSessionStart()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        tracker.setScene(Scene.Gameplay)
        SystemClock.sleep(5000)
        activity.pause()
        SystemClock.sleep(3000)

        assertEquals(5000L, tracker.getDuration(Scene.Gameplay))
    }
}
