/*
 * Singleton front for the push module. Every PushNotifications call is forwarded to an
 * implementation obtained from ComponentFactory, and becomes a no-op, or returns null, when there
 * is none.
 */
package com.ixtenix.felis.pushnotifications

import app.notification.NotificationCallback
import app.runtime.ComponentFactory
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.felis.permissions.PermissionRequester
import kotlinx.coroutines.flow.SharedFlow

object PushNotificationsProxy : PushNotifications {

    private val instance: PushNotifications? by lazy { ComponentFactory.pushNotificationsProvider() as PushNotifications? }
    /**
     * Reading instance here runs the lazy lookup as soon as the object is initialized, and the
     * result is fixed from then on.
     */
    private val available = instance?.isAvailable() ?: false

    /** The push module itself (null without one), and whether there is one: the forms the engine binding reads. */
    val pushNotifications: PushNotifications? get() = instance
    val coreAvailable: Boolean get() = available

    override fun observeEnabled(): SharedFlow<Boolean>? {
        return instance?.observeEnabled()
    }

    override fun onTokenReceived(token: String) {
        instance?.onTokenReceived(token)
    }

    /**
     * The interface default makes a call without an argument pass false.
     */
    override fun register(initialize: Boolean?) {
        instance?.register(initialize)
    }

    override fun isAvailable(): Boolean {
        return available
    }

    override fun setNotificationCallback(notificationCallback: NotificationCallback) {
        instance?.setNotificationCallback(notificationCallback)
    }

    /**
     * Does nothing, and does not forward to the instance's load.
     */
    override fun load(arg: Unit) {}

    override fun unregister() {
        instance?.unregister()
    }

    override fun handleNotification(notificationData: NotificationData) {
        instance?.handleNotification(notificationData)
    }

    override fun onPermissionResult(result: PermissionRequester.PermissionRequestResult) {
        instance?.onPermissionResult(result)
    }
}
