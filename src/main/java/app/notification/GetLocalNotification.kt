/*
 * Reads the stored JSON string for one notification index, returning null when nothing was saved
 * under that key.
 */
package app.notification

class GetLocalNotification(
    private val repository: NotificationRepository,
    private val notificationIndex: Int,
) {
    suspend operator fun invoke(): String? {
        return repository.sharedPreferences.get().getString(
            "notification_$notificationIndex", null
        )
    }
}
