/*
 * Reports whether a remote notification subscription is wanted, defaulting to false when the flag
 * is unset.
 */
package app.notification

class IsRemoteNotificationSubscriptionDesired(
    private val repository: NotificationRepository,
) {
    suspend operator fun invoke(): Boolean {
        return repository.sharedPreferences.get().getBoolean("notification.desire", false)
    }
}
