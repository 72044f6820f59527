/*
 * Clears stored local notifications by removing every indexed entry below the given count and
 * resetting the stored count to zero in one synchronous commit.
 */
package app.notification

import androidx.core.content.edit

class DeleteLocalNotifications(
    private val repository: NotificationRepository,
    private val notificationCount: Int,
) {

    suspend operator fun invoke() {
        repository.sharedPreferences.get().edit(commit = true) {
            for (i in 0 until notificationCount) {
                remove("notification_$i")
            }
            putInt("notification.count", 0)
        }
    }
}
