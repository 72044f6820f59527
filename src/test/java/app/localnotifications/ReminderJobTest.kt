package app.localnotifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.felis.core.FelisRebootReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.ixtenix.sabretooth.SabretoothApplication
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
            backend.Backend.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val alarmManager = app.getSystemService(AlarmManager::class.java)!!
    private val alarms = shadowOf(alarmManager)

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
        // Built as the activity graph builds it (ComponentServiceFactory), from the app's component.
        val component = AppServices.instance as FelisComponent
        val json = component.jsonParserProvider.get()
        val controller = LocalNotificationController(LocalNotificationScheduler(component.context, json), component.sessionTracker, json)
        runBlocking { controller.setReminder("feed", "Feed Ginger", System.currentTimeMillis() + 60_000L, false, 0L, "Ginger") }

        val alarm = alarms.peekNextScheduledAlarm()!!
        val fired = shadowOf(alarm.operation).savedIntent
        app.sendBroadcast(Intent(fired))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Feed Ginger", shadowOf(notifications.allNotifications.single()).contentText)

        alarms.scheduledAlarms.toList().forEach { alarmManager.cancel(it.operation!!) }
        FelisRebootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        idleUntil { alarms.scheduledAlarms.isNotEmpty() }
        assertEquals(alarm.triggerAtTime, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
    }
}
