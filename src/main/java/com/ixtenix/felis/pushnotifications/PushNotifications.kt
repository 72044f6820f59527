/*
 * Contract shared by the core push module and the proxy in front of it: loading, token intake,
 * registering and unregistering with the push backend, the enabled-state stream, incoming
 * notifications and permission results.
 */
package com.ixtenix.felis.pushnotifications

import app.callbacks.Loader
import app.notification.NotificationCallback
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.felis.permissions.PermissionRequester
import kotlinx.coroutines.flow.SharedFlow

interface PushNotifications : Loader<Unit> {

    fun observeEnabled(): SharedFlow<Boolean>?

    fun onTokenReceived(token: String)

    fun register(initialize: Boolean? = false)

    fun isAvailable(): Boolean

    fun setNotificationCallback(notificationCallback: NotificationCallback)

    fun unregister()

    fun handleNotification(notificationData: NotificationData)

    fun onPermissionResult(result: PermissionRequester.PermissionRequestResult)
}
