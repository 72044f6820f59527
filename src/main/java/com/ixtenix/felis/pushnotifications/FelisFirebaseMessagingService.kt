/*
 * Receives Firebase Cloud Messaging callbacks and forwards them to PushNotificationsProxy. Each
 * incoming message's data payload becomes a NotificationData marked as a remote source, and each
 * new registration token is passed on unchanged.
 */
package com.ixtenix.felis.pushnotifications

import app.notification.NotificationSource
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixtenix.felis.core.notifications.NotificationData

class FelisFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Missing keys give null, so a message without a body still builds and forwards a
        // NotificationData.
        val msgText = remoteMessage.data["body"]
        val reward = remoteMessage.data["reward"]
        val sound = remoteMessage.data["sound"]

        val simpleNotification =
            NotificationData(
                body = msgText,
                sound = sound,
                reward = reward,
                notificationType = NotificationSource.REMOTE.value)

        PushNotificationsProxy.handleNotification(simpleNotification)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PushNotificationsProxy.onTokenReceived(token)
    }
}
