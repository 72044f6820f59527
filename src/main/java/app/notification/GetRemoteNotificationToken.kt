/*
 * Reads the saved remote notification token, or null when no token has been stored.
 */
package app.notification

class GetRemoteNotificationToken(
    private val repository: NotificationRepository,
) {
    suspend operator fun invoke(): String? {
        return repository.sharedPreferences.get().getString("notification.token", null)
    }
}
