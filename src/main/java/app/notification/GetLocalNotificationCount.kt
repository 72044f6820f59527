/*
 * Reads the stored local notification count, returning zero when none has been recorded.
 */
package app.notification

class GetLocalNotificationCount(
    private val repository: NotificationRepository,
) {
    suspend operator fun invoke(): Int {
        return repository.sharedPreferences.get().getInt("notification.count", 0)
    }
}
