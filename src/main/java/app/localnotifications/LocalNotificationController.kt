package app.localnotifications

import app.notification.NotificationRepository
import com.ixtenix.felis.core.notifications.NotificationData
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import networking.JsonSerializer

class LocalNotificationController(
    private val localNotificationScheduler: LocalNotificationScheduler,
    private val notificationRepository: NotificationRepository,
    private val jsonParser: JsonSerializer,
) {
    private val mutex = Mutex()

    suspend fun clearNotifications() {
        // The mutex keeps a clear from running between another call's scheduling and its save.
        mutex.withLock {
            val count = withContext(notificationRepository.storageDispatcher) {
                notificationRepository.getLocalNotificationCount()
            }

            withContext(notificationRepository.storageDispatcher) {
                notificationRepository.deleteLocalNotifications(count)
            }
            // Alarms are cancelled for ids 0 until count minus one, so this assumes stored ids run
            // consecutively from zero.
            repeat(count) {
                localNotificationScheduler.alarmManager.cancel(localNotificationScheduler.createPendingIntent(it))
            }
        }

    }

    suspend fun setNotification(notificationData: NotificationData) {
        mutex.withLock {
            // The alarm is set before the data is saved; if saving fails, the alarm still fires.
            localNotificationScheduler.scheduleNotification(notificationData)

            withContext(notificationRepository.storageDispatcher) {
                notificationRepository.saveLocalNotification(notificationData.notificationId, jsonParser.toJson(NotificationData::class.java, notificationData))
            }

        }

    }


}
