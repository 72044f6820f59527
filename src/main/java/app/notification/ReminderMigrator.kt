/*
 * Moves notification data from the legacy preferences into the new preferences layout during a
 * preferences upgrade. Each legacy reminder is rebuilt as a NotificationData, serialized to JSON
 * and stored under an indexed notification key. The token, subscription state, desire flag and
 * count then move to their new keys. Legacy keys are deleted last, so an exception thrown earlier
 * leaves the old data in place.
 */
package app.notification

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.compat2.PreferencesHelper
import app.provider2.LoggerHolder
import app.support.PrefsMigrationCallback
import com.ixtenix.felis.core.notifications.NotificationData
import networking.JsonSerializer
import org.slf4j.MarkerFactory
import java.util.Objects

class ReminderMigrator(private val jsonParser: JsonSerializer) : PrefsMigrationCallback {

    /**
     * Every legacy key that starts with this prefix is deleted at the end. This covers reminderId
     * and all the indexed reminder fields.
     */
    private val reminderPrefix = "reminder"

    override fun migrate(
            context: Context,
            newPrefs: SharedPreferences,
            oldVersion: Long,
            newVersion: Long
    ) {
        val logger = LoggerHolder.loggerInstance
        MarkerFactory.getMarker("Notifications")
        Objects.requireNonNull(logger)
        val preferences = PreferencesHelper.getLegacyPrefs(context)

        val token = preferences.getString("fb_token", null)
        val isSubscribed = preferences.getBoolean("fb_state", false)
        // The desire flag is already in the new preferences under an old key. It is copied to its
        // new key and the old key is removed below.
        val isDesired = newPrefs.getBoolean("notifications", false)
        // Holds how many reminders exist, and indices 0 until this value are read; for example, 3
        // migrates indices 0, 1 and 2.
        val notificationCount = preferences.getInt("reminderId", 0)

        for (index in 0 until notificationCount) {
            val message = preferences.getString("reminderText$index", null)
            val smallIcon = preferences.getString("reminderIcon$index", null)
            val action = preferences.getString("reminderSound$index", null)
            val channelId = preferences.getString("reminderAltId$index", null)
            // A missing timestamp becomes 0 rather than failing the migration.
            val triggerTimestamp = preferences.getLong("reminderTs$index", 0)
            val expirationTimestamp = preferences.getLong("reminderExpTs$index", 0)

            val notificationData = NotificationData(
                id = index,
                body = message,
                fireTime = triggerTimestamp,
                expTs = expirationTimestamp,
                altId = channelId,
                icon = smallIcon,
                sound = action,
                notificationType = NotificationSource.LOCAL.value
            )

            // Each reminder gets its own non-committing edit, so it is written asynchronously with
            // apply.
            newPrefs.edit {
                val notificationKey = "notification_$index"
                val notificationValue = jsonParser.toJson(NotificationData::class.java, notificationData)
                putString(notificationKey, notificationValue)
            }
        }

        newPrefs.edit {
            putString("notification.token", token)
            putBoolean("notification.state", isSubscribed)
            putBoolean("notification.desire", isDesired)
            // The count is copied unchanged so that it matches the indexed keys written above, and
            // new notifications take indices after it.
            putInt("notification.count", notificationCount)
            remove("notifications")
        }

        preferences.edit {
            remove("fb_token")
            remove("fb_state")
            // Keys come from the legacy preferences' current contents, and the removals queued
            // here take effect when the edit block finishes.
            preferences.all.keys
                    .filter {
                        it.startsWith(reminderPrefix)
                    }
                    .forEach { key -> remove(key) }
        }
    }
}
