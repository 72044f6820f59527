/*
 * Saves the remote notification token under its key, committing synchronously and overwriting any
 * earlier token.
 */
package app.notification

import androidx.core.content.edit

class SetRemoteNotificationToken(
    private val repository: NotificationRepository,
    private val token: String,
) {

    suspend operator fun invoke() {
        repository.sharedPreferences.get().edit(commit = true) {
            putString("notification.token", token)
        }
    }
}
