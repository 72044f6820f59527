/*
 * Handles the boot-completed broadcast by rescheduling stored local notifications. It tells the
 * device time service about the reboot, then launches a coroutine on the UI scope. That coroutine
 * reads a count from the notification repository and, for each index, loads the stored entry,
 * parses it into NotificationData and hands it to a LocalNotificationScheduler. The start and end
 * traces are written synchronously, so the end trace follows the launch call, not the end of the
 * rescheduling.
 */
package com.ixtenix.felis.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixtenix.felis.core.notifications.NotificationData
import kotlinx.coroutines.launch
import app.localnotifications.LocalNotificationScheduler
import felis.services.RebootReceiverLog
import felis.services.ServiceLocator
import app.provider2.LoggerHolder
import app.logging.AppLogger
import app.notification.GetLocalNotification
import app.notification.GetLocalNotificationCount
import org.slf4j.MarkerFactory
import app.services2.AppServices
import app.services2.FelisComponent

class FelisRebootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action returns before any service is touched.
        if (Intent.ACTION_BOOT_COMPLETED != intent?.action) return

        val appServices = AppServices.instance
        val storageAdapter = appServices.notificationRepository
        // The cast throws ClassCastException if AppServices.instance is not a FelisComponent.
        val appServicesImpl = appServices as FelisComponent
        val notificationHandler = LocalNotificationScheduler(appServicesImpl.context, appServicesImpl.cache.get())

        val marker = RebootReceiverLog.marker
        AppLogger.trace(marker.name, "start")

        // The device clock tracking learns of the reboot before the coroutine is launched, so
        // scheduling runs after it.
        ServiceLocator.deviceTime.onSystemReboot()

        // Reschedule every stored local notification after the device has booted.
        appServices.uiScope.launch {
            val count = GetLocalNotificationCount(storageAdapter)()

            // Indexes run from 0 to count - 1, so a count of zero or less schedules nothing.
            repeat(count) { index ->
                GetLocalNotification(storageAdapter, index)()?.let {
                    LoggerHolder.logger.debug(MarkerFactory.getMarker("Notifications"), "getMarker(...)")
                    val notificationData =
                        notificationHandler.jsonParser.fromJson(NotificationData::class.java, it)
                    // An entry that the parser turns into null is dropped without stopping the
                    // loop.
                    if (notificationData != null) {
                        notificationHandler.scheduleNotification(notificationData)
                    }
                }
            }
        }

        AppLogger.trace(marker.name, "end")
    }
}
