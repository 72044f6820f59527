/*
 * Stores a notification's JSON under its indexed key with a synchronous commit, replacing any
 * existing entry at that index.
 */
package app.notification

import androidx.core.content.edit

class SaveLocalNotification(
    private val repository: NotificationRepository,
    private val notificationIndex: Int,
    private val notificationJson: String,
) {

    suspend operator fun invoke() {
        repository.sharedPreferences.get().edit(commit = true) {
            putString("notification_$notificationIndex", notificationJson)
        }
    }
}
