/*
 * A callback that receives the altId string of a clicked notification.
 */
package app.notification

interface NotificationCallback {
    fun onNotificationClicked(altId: String)
}
