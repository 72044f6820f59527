/*
 * Follows one reminder through the whole app under SabretoothApplication, with the test backend
 * started once for the class. The engine sets it through the activity and the AlarmManager shadow
 * records the alarm. Firing the alarm's saved broadcast posts a notification, and a boot broadcast
 * to FelisRebootReceiver re-arms the alarm at the same trigger time. Finally clearAllReminders
 * cancels everything. The receivers move work to a storage dispatcher and back, so each wait polls
 * with idleUntil rather than relying on a single looper idle.
 */
package app.localnotifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.core.FelisRebootReceiver
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.ixtenix.sabretooth.SabretoothApplication
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class ReminderJobTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Started in @BeforeClass so the backend is running once for every test in the class,
            // before any activity is built.
            backend.Backend.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val alarmManager = app.getSystemService(AlarmManager::class.java)!!
    private val alarms = shadowOf(alarmManager)

    /** Runs the main looper until [done] holds (the receivers hop to the storage dispatcher and back). */
    private fun idleUntil(done: () -> Boolean) {
        // The five-second cap stops a condition that never holds from hanging the run; the assert
        // that follows then fails instead.
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep gives work on other threads time to post back onto the main looper
            // between idles.
            Thread.sleep(10)
        }
    }

    /** J25: a reminder the engine sets through the game activity is an alarm; when it fires its notification shows; a boot re-arms it; the engine clears it. */
    @Test
    fun reminderFiresAndIsReArmedAfterBoot() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The fire time is one minute ahead, so the reminder becomes a scheduled alarm rather than
        // an immediate notification.
        UnityPlayer.callActivity("setReminderWithTitle", "feed", "Game", "Time to play", System.currentTimeMillis() + 60_000L, false, 0L)
        idleUntil { alarms.scheduledAlarms.isNotEmpty() }
        // A reminder shows only while the app is in the background.
        game.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        val alarm = alarms.peekNextScheduledAlarm()!!
        // The alarm's PendingIntent keeps the intent it wraps; rebroadcasting a copy of it fires
        // the alarm without advancing the clock.
        val fired = shadowOf(alarm.operation).savedIntent
        app.sendBroadcast(Intent(fired))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Time to play", shadowOf(notifications.allNotifications.single()).contentText)

        // Cancelling every alarm first means any alarm seen after the boot broadcast can only come
        // from the re-arm.
        alarms.scheduledAlarms.toList().forEach { alarmManager.cancel(it.operation!!) }
        FelisRebootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        idleUntil { alarms.scheduledAlarms.isNotEmpty() }
        // An unchanged trigger time shows the reminder was restored from storage, not rescheduled
        // relative to now.
        assertEquals(alarm.triggerAtTime, alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // The engine clears its reminders: no alarm is left.
        UnityPlayer.callActivity("clearAllReminders")
        idleUntil { alarms.scheduledAlarms.isEmpty() }
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}
