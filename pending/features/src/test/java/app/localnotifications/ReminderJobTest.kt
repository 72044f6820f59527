package app.localnotifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import app.di.activity.ComponentServiceFactory
import com.ixtenix.felis.core.FelisRebootReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderJobTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            backend.Backend.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** Runs the main looper until [done] holds (the receivers hop to the storage dispatcher and back). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** J25: a reminder set through the app's controller is an alarm; when it fires its notification shows; a boot re-arms it. */
    @Test
    fun reminderFiresAndIsReArmedAfterBoot() {
        val controller = ComponentServiceFactory.provideService()
        runBlocking { controller.setReminder("feed", "Feed Ginger", System.currentTimeMillis() + 60_000L, false, 0L, "Ginger") }

        val alarm = alarms.peekNextScheduledAlarm()!!
        val fired = shadowOf(alarm.operation).savedIntent
        app.sendBroadcast(Intent(fired))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Feed Ginger", shadowOf(notifications.allNotifications.single()).contentText)

        alarms.scheduledAlarms.toList().forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation) }
        FelisRebootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        idleUntil { alarms.scheduledAlarms.isNotEmpty() }
        assertEquals(alarm.triggerAtTime, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
    }
}
