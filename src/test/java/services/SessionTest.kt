package services

import android.app.Activity
import android.os.SystemClock
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.felis.core.session.Session.Scene
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner

/** J10 through the start: the graph's time summary counts scene time while an activity is resumed and keeps it while paused. */
@RunWith(StartRunner::class)
class SessionTest {

    @Test
    fun sceneTimeCountsOnlyWhileAnActivityIsResumed() {
        val tracker = (AppServices.instance as FelisComponent).sessionStorageProvider.get()

        tracker.onSessionStart()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        tracker.setScene(Scene.Gameplay)
        SystemClock.sleep(5000)
        activity.pause()
        SystemClock.sleep(3000)

        assertEquals(5000L, tracker.getDuration(Scene.Gameplay))
    }
}
