/*
 * Reports whether the app is recorded as subscribed to remote notifications, returning false when
 * unset.
 */
package app.notification

class IsSubscribedToRemoteNotifications(
    private val repository: NotificationRepository,
) {
    suspend operator fun invoke(): Boolean {
        return repository.sharedPreferences.get().getBoolean("notification.state", false)
    }
}
