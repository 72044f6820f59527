/*
 * Returns the current notification count and stores that count plus one, which gives callers the
 * next free index; for example, a stored 2 returns 2 and leaves 3.
 */
package app.notification

import androidx.core.content.edit

class RetrieveAndIncrementNotificationCount(
    private val repository: NotificationRepository,
) {

    suspend operator fun invoke(): Int {
        val count = repository.sharedPreferences.get().getInt("notification.count", 0)
        repository.sharedPreferences.get().edit(commit = true) {
            putInt("notification.count", count + 1)
        }
        return count
    }
}
