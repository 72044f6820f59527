/*
 * Reads notification settings: a non-empty prefix from resources and whether a notification type
 * is disabled for this device.
 */
package app.notification

import android.content.Context
import app.deviceinfo.loadDeviceInfo
import app.settings.DisabledNotifications
import com.ixtenix.talkinggingerplayground.R

class NotificationSettings {
    companion object {
        fun getNotificationPrefix(context: Context): String {
            val token = context.resources.getString(R.string.felis_notification_prefix)
            // An empty resource string makes require throw IllegalArgumentException instead of
            // returning a blank prefix.
            require(token.isNotEmpty()) { "invalid notification token prefix: $token" }
            return token
        }

        /** getNotificationPrefix under the name the push module calls. */
        fun topicPrefix(context: Context): String = getNotificationPrefix(context)

        /**
         * Returns true when the stored setting equals type or is All. When device info or its
         * setting is null, the result is false.
         */
        fun isNotificationDisabled(type: DisabledNotifications): Boolean {
            val disabledNotifications = loadDeviceInfo()?.disabledNotifications
            return disabledNotifications == type || disabledNotifications == DisabledNotifications.All
        }
    }
}
