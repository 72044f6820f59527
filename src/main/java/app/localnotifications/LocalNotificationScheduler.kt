/*
 * Sets and cancels wake-up alarms that broadcast to LocalNotificationReceiver, carrying the
 * notification id as an extra. createPendingIntent uses the id as the request code, so calling it
 * again with the same id yields a PendingIntent that AlarmManager treats as the same one to cancel
 * or replace. scheduleNotification always cancels first and then sets a new alarm only for a
 * future fire time.
 */
package app.localnotifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.provider2.LoggerHolder
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.felis.core.notifications.local.LocalNotificationReceiver
import networking.JsonSerializer
import org.slf4j.MarkerFactory

class LocalNotificationScheduler(
    val context: Context,
    val jsonParser: JsonSerializer
) {
    /**
     * The system service is fetched on first use rather than at construction.
     */
    val alarmManager: AlarmManager by lazy {
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    fun scheduleNotification(notificationData: NotificationData) {
        val pendingIntent = createPendingIntent(notificationData.id)
        alarmManager.cancel(pendingIntent)
        // With no fire time the call returns after the cancel, so only the old alarm is removed.
        val triggerAtMillis = notificationData.fireTime?.toLong() ?: return

        // A fire time already past sets nothing; for example, a time 1000 ms before now leaves the
        // id with no alarm.
        if (triggerAtMillis > System.currentTimeMillis()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23, setAndAllowWhileIdle lets the alarm fire while the device is in
                    // Doze.
                    alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerAtMillis,
                        pendingIntent
                    )
                } else {
                    alarmManager[AlarmManager.RTC_WAKEUP, triggerAtMillis] = pendingIntent
                }
            } catch (e: NullPointerException) {
                LoggerHolder.logger.warn(MarkerFactory.getMarker("Notifications"), "Alarm not set", e)
            }
        }
    }

    fun createPendingIntent(id: Int): PendingIntent {
        val intent = Intent(context, LocalNotificationReceiver::class.java)
        intent.putExtra("id", id)
        // FLAG_IMMUTABLE is passed only from API 23 and no flags below that.
        return PendingIntent.getBroadcast(context, id, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)!!
    }
}
