/*
 * Declares what an implementation must provide: subscribing to and unsubscribing from push
 * notifications, scheduling reminders with or without a title, clearing them, and reporting
 * availability.
 */
package com.ixtenix.engine.notifications

import android.os.Bundle

interface NotificationBinding {

    object BundleHolder {
        @JvmField
        var bundle: Bundle? = null
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    fun startSubscribingToPushNotifications(force: Boolean)
    fun startUnsubscribingFromPushNotifications()
    fun setReminder(
        uuid: String,
        text: String,
        interval: Long,
        repeating: Boolean,
        timeInterval: Long)
    fun setReminderWithTitle(uuid: String,
                             title: String,
                             text: String,
                             interval: Long,
                             repeating: Boolean,
                             timeInterval: Long)
    fun clearAllReminders()
    fun arePushNotificationsAvailable(): Boolean
    fun isManualPushSubscriptionAvailable(): Boolean
}
