/*
 * Drives a splash activity under Robolectric until it launches its next screen, and returns the
 * launch intent for the test to inspect.
 */
package testing

import android.app.Activity
import android.content.Intent
import android.view.ViewRootImpl
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Lets time pass on the main looper while the splash plays its animation, until it starts the next activity, for up
 * to ten seconds; returns the intent it started. As a device's window manager does once the splash's window shows,
 * the window is first marked visible to the app (Robolectric never does, and an animation view plays only in a
 * visible window).
 */
fun nextAfterSplash(splash: Activity): Intent {
    (splash.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
    // The ten-second limit is measured in wall-clock time, separate from the looper time that each
    // pass advances.
    val end = System.currentTimeMillis() + 10_000
    // peekNextStartedActivity leaves the intent in place, so it is still there for the read after
    // the loop.
    while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
        // Each pass advances the paused main looper by 50 ms and runs whatever falls due, so the
        // animation moves forward; the short sleep lets background threads post their work.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
    // nextStartedActivity removes the intent from the shadow's queue, so a second call would not
    // return it again.
    val next: Intent? = shadowOf(splash).nextStartedActivity
    // On timeout this fails with the message, so the !! below never meets null.
    assertNotNull("the splash started no activity", next)
    return next!!
}
