/*
 * Checks that the start's volume trigger, taken from the app's FelisComponent, turns system music
 * volume changes into a percentage of the stream maximum while an activity is started. Each change
 * sets the stream volume, sends the volume-changed broadcast, and polls until the trigger's last
 * value matches the expected value.
 */
package app.volume

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.fragment.app.FragmentActivity
import app.services2.AppServices
import app.services2.FelisComponent
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import start.StartRunner

@RunWith(StartRunner::class)
class VolumeEventsTest {

    /** J34: while the app is started, each system volume change reaches the start's volume trigger as a percentage. */
    @Test
    fun volumeChangesWhileStartedAreReported() {
        val app = RuntimeEnvironment.getApplication()
        // Setting up any FragmentActivity gives the app a started activity, which the doc comment
        // names as the condition for reporting.
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val trigger = (AppServices.instance as FelisComponent).volumeTrigger.get()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        // Volume 0 maps to 0 percent and the stream maximum to 100, as the two calls below trace.
        fun change(volume: Int, expected: Long) {
            ShadowLooper.idleMainLooper()
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
            app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION"))
            var turns = 0
            // Up to 100 rounds of idling and sleeping give the value time to arrive; after that
            // the assert reports the mismatch instead of looping forever.
            while (trigger.lastValue != expected && turns++ < 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
            assertEquals(expected, trigger.lastValue)
        }

        change(0, 0L)
        change(max, 100L)
    }
}
