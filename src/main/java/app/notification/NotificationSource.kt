/*
 * Store and compare value, not the constant name: LOCAL's value is "local".
 */
package app.notification

/**
 * Where a notification comes from: a reminder the app set, or a push message. The value is what
 * NotificationData.notificationType holds.
 */
enum class NotificationSource(val value: String) {
    LOCAL("local"),
    REMOTE("remote"),
}
