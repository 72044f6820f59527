/*
 * Handles a broadcast carrying a notification id. It loads the stored JSON for that id on the
 * repository's dispatcher, parses it into NotificationData and passes it to the presenter for
 * display.
 */
package com.ixtenix.felis.core.notifications.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.provider2.LoggerHolder
import app.services2.AppServices
import app.notification.GetLocalNotification
import app.notification.NotificationPresenter
import com.ixtenix.felis.core.notifications.NotificationData
import felis.services.ServiceLocator
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory

open class LocalNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        LoggerHolder.loggerInstance.apply {
            val marker = MarkerFactory.getMarker("Notifications")

            // A null intent or missing extras means nothing is looked up or shown.
            intent?.extras?.apply {
                // Bundle.getInt returns 0 when the extra is absent, so a missing id looks up
                // notification 0.
                val id = getInt("id")

                val repository = ServiceLocator.notificationRepository
                val store = AppServices.instance.jsonParser
                val notificationDisplayer = NotificationPresenter.create(context, AppServices.instance)
                AppServices.instance.uiScope.launch {
                    // Storage access runs on the repository's dispatcher, and the coroutine
                    // resumes in uiScope to parse and show.
                    val jsonData = withContext(repository.storageDispatcher) {
                        GetLocalNotification(repository, id)()
                    }
                    // Nothing is shown if no JSON is stored for the id or parsing returns null.
                    jsonData?.let {
                        store.fromJson(NotificationData::class.java, it)?.also { notification ->
                            notificationDisplayer.showNotification(notification)
                        }
                    }
                }
            }
        }
    }

}
