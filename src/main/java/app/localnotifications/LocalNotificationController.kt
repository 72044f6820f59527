/*
 * Schedules local notifications and persists each one's JSON in the notification repository, with
 * all storage calls run on the repository's storage dispatcher. setReminder draws a new id from a
 * stored counter and builds local-type NotificationData. It then hands that data to
 * setNotification, which sets the alarm and saves the JSON under the same id. clearNotifications
 * reads the stored count, passes it to the delete step, and cancels the alarms for request codes 0
 * through count minus 1. One mutex keeps clearing and setting from interleaving.
 */
package app.localnotifications

import app.notification.DeleteLocalNotifications
import app.notification.GetLocalNotificationCount
import app.notification.NotificationRepository
import app.notification.NotificationSource
import app.notification.RetrieveAndIncrementNotificationCount
import app.notification.SaveLocalNotification
import app.provider2.LoggerHolder
import com.ixtenix.felis.core.notifications.NotificationData
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import networking.JsonSerializer
import org.slf4j.MarkerFactory

class LocalNotificationController(
    private val localNotificationScheduler: LocalNotificationScheduler,
    private val notificationRepository: NotificationRepository,
    private val jsonParser: JsonSerializer,
) {
    /**
     * Shared by clearNotifications and setNotification, so a clear cannot run between one
     * notification's scheduling and its save.
     */
    private val mutex = Mutex()

    suspend fun clearNotifications() {
        mutex.withLock {
            // The count is read before the delete and reused afterwards to cancel alarms, so the
            // cancel loop still knows how many ids existed.
            val count = withContext(notificationRepository.storageDispatcher) {
                GetLocalNotificationCount(notificationRepository)()
            }

            withContext(notificationRepository.storageDispatcher) {
                DeleteLocalNotifications(notificationRepository, count)()
            }
            // Each cancel rebuilds the pending intent with the same request code and intent, which
            // AlarmManager matches; for example, count 3 cancels ids 0, 1 and 2.
            repeat(count) {
                localNotificationScheduler.alarmManager.cancel(localNotificationScheduler.createPendingIntent(it))
            }
        }

    }

    /**
     * Sets a reminder from the game: [fireTime] and [expTs] are wall-clock milliseconds, [altId]
     * the game's id of the reminder. Repeating reminders are stored like single ones.
     */
    suspend fun setReminder(altId: String, text: String, fireTime: Long, repeating: Boolean, expTs: Long, title: String? = null) {
        // The id comes from a counter that is read and incremented on the storage dispatcher, so
        // each reminder gets its own id.
        val reminderId = withContext(notificationRepository.storageDispatcher) {
            RetrieveAndIncrementNotificationCount(notificationRepository)()
        }
        LoggerHolder.logger.debug(MarkerFactory.getMarker("Notifications"), "Setting local reminder")
        setNotification(
            NotificationData(reminderId, title, text, fireTime, expTs, altId, notificationType = NotificationSource.LOCAL.value)
        )
    }

    suspend fun setNotification(notificationData: NotificationData) {
        mutex.withLock {
            // Any alarm already set for this id is replaced, because scheduleNotification cancels
            // the matching pending intent before setting a new one.
            localNotificationScheduler.scheduleNotification(notificationData)

            withContext(notificationRepository.storageDispatcher) {
                // The stored key is the same id that serves as the alarm's request code, which
                // links the saved entry to its alarm.
                SaveLocalNotification(notificationRepository, notificationData.id, jsonParser.toJson(NotificationData::class.java, notificationData))()
            }

        }

    }


}
