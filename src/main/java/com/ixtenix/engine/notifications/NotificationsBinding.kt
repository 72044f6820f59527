package com.ixtenix.engine.notifications

/**
 * Binding for notifications.
 *
 */
public interface NotificationsBinding {

    /**
     * Is push notifications are available.
     *
     */
    public fun arePushNotificationsAvailable(): Boolean

    /**
     * Is manual push subscription is available.
     *
     */
    public fun isManualPushSubscriptionAvailable(): Boolean

    /**
     * Stops the device's push subscription; the name marks it as starting the process rather than
     * finishing it before return.
     */
    public fun startUnsubscribingFromPushNotifications()

    /**
     * Starts subscribing to push notifications; ensure is passed through unchanged, its effect is
     * up to the implementation.
     */
    public fun startSubscribingToPushNotifications(ensure: Boolean)

    /**
     * Sets a local reminder with the same timing arguments as setReminderWithTitle, but with no
     * package name.
     */
    public fun setReminder(
        title: String,
        message: String,
        secondsFromNow: Long,
        repeating: Boolean,
        repeatInterval: Long,
    )

    /**
     * Set local reminder for a package.
     *
     * @param packageName package name.
     * @param title       notification title.
     * @param message     notification message.
     * @param secondsFromNow  seconds after which will notification show.
     * @param repeating   if true restart reminder automatically after it is triggered.
     * @param repeatInterval  repeat notification after this interval.
     */
    public fun setReminderWithTitle(
        packageName: String,
        title: String,
        message: String,
        secondsFromNow: Long,
        repeating: Boolean,
        repeatInterval: Long,
    )

    /**
     * Clear all reminders.
     *
     */
    public fun clearAllReminders()
}
