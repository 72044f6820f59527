/*
 * Holds the preferences provider and storage dispatcher that the notification use cases share, and
 * writes the two remote-subscription flags. Each setter switches to the storage dispatcher and
 * commits synchronously, so the value is on disk before the call returns.
 */
package app.notification

import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class NotificationRepository(
    val sharedPreferences: Provider<SharedPreferences>,
    val storageDispatcher: CoroutineDispatcher,
) {

    suspend fun setRemoteNotificationSubscriptionDesired(isDesired: Boolean) =
        withContext(storageDispatcher) {
            sharedPreferences.get().edit(commit = true) {
                putBoolean("notification.desire", isDesired)
            }
            Unit
        }

    suspend fun setSubscribedToRemoteNotifications(isSubscribed: Boolean) =
        withContext(storageDispatcher) {
            sharedPreferences.get().edit(commit = true) {
                putBoolean("notification.state", isSubscribed)
            }
            Unit
        }

    companion object
}
