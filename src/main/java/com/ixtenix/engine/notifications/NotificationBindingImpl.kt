/*
 * Bridges the activity's lifecycle and the push and local notification services to the engine,
 * which it talks to through messages to "NativeInterface". Construction registers the lifecycle
 * observer and a click callback that forwards notification payloads. onCreate requests the
 * permission callback, then keeps push registration in line with the config's privacy push key and
 * starts collecting the push module's enabled state. Every subscription state the engine receives
 * passes through setSubscribedToPushNotifications. Pending notification extras are taken from
 * BundleHolder on each resume and turned into analytics events. Nearly all work is launched on
 * singleScope, so calls return before their effects happen.
 */
package com.ixtenix.engine.notifications

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.fragment.app.FragmentActivity
import app.permissions.PermissionRequesterHolder
import app.settings.LoadResult
import app.settings.CacheSource as RefreshReason
import app.provider2.LoggerHolder
import logging.AppLogger
import app.notification.FirstRunEvent
import app.notification.ComplianceAnalyticsEvent
import app.notification.NotificationCallback
import app.notification.IsRemoteNotificationSubscriptionDesired
import app.notification.IsSubscribedToRemoteNotifications
import app.localnotifications.LocalNotificationController
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import com.ixtenix.felis.pushnotifications.PushNotificationsProxy
import felis.services.ServiceLocator
import analytics.Analytics
import messaging.EngineMessenger
import networking.JsonSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.slf4j.MarkerFactory

class NotificationBindingImpl(
    private val activity: FragmentActivity,
    private val engineMessenger: EngineMessenger,
    private val analytics: Analytics,
    private val jsonParser: JsonSerializer,
    private val localNotifications: LocalNotificationController,
    private val singleScope: CoroutineScope
) : NotificationBinding, DefaultLifecycleObserver, PermissionRequester.ResultCallback {
    private val appContext: Context = activity.applicationContext
    /**
     * Created at construction and bound to the activity's lifecycleScope, so it already exists
     * when onCreate registers this object as its result callback.
     */
    private val permissionRequester = PermissionRequesterHolder.createRequester("NotificationsBinding", activity.lifecycleScope)

    init {
        // Registering here means the lifecycle calls this object's callbacks, including onCreate,
        // once the activity reaches that state.
        activity.lifecycle.addObserver(this)

        val callback = object: NotificationCallback {
            override fun onNotificationClicked(payload: String) {
                engineMessenger.sendMessage("NativeInterface", "_OnPushNotification", payload)
            }
        }
        // When pushNotifications is null no callback is set, and notification clicks are not
        // forwarded to the engine.
        PushNotificationsProxy.pushNotifications?.setNotificationCallback(callback)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Makes onResult receive the outcome of every later permission request made through this
        // requester.
        permissionRequester.requestWithResult(activity, this)

        // Observed with the activity as owner, so updates arrive only while it is active. Each
        // emission launches its own coroutine, and any state other than Ready is ignored.
        ServiceLocator.config.observeState().observe(activity) { state ->
            singleScope.launch {
                if (state !is LoadResult.Ready) {
                    return@launch
                }
                // Cases when subscription is desired: already subscribed with an empty or missing
                // key leads to unregister, and not subscribed with a non-empty key leads to
                // register. Both return without sending a state to the engine. The repository is
                // queried again for each check instead of reusing one answer.
                if (IsRemoteNotificationSubscriptionDesired(ServiceLocator.notificationRepository)()) {
                    // subscribed, but the config has no push key: drop the registration
                    if (IsSubscribedToRemoteNotifications(ServiceLocator.notificationRepository)()) {
                        val pushKey = ServiceLocator.config.getPrivacy()?.pushNotificationProvider
                        if (pushKey.isNullOrEmpty()) {
                            LoggerHolder.logger.info(MarkerFactory.getMarker("Notifications"), "No push key, unregistering")
                            PushNotificationsProxy.unregister()
                            return@launch
                        }
                    }
                    // not subscribed yet, but the config has a push key: register
                    if (!IsSubscribedToRemoteNotifications(ServiceLocator.notificationRepository)()) {
                        val pushKey = ServiceLocator.config.getPrivacy()?.pushNotificationProvider
                        if (!pushKey.isNullOrEmpty()) {
                            LoggerHolder.logger.info(MarkerFactory.getMarker("Notifications"), "Push key available, registering")
                            PushNotificationsProxy.register()
                            return@launch
                        }
                    }
                }
                // Reached when subscription is not desired, or when neither branch changed the
                // registration. The engine then gets the current subscribed state.
                setSubscribedToPushNotifications(IsSubscribedToRemoteNotifications(ServiceLocator.notificationRepository)())
            }
        }

        singleScope.launch { initializePushMessaging() }
    }

    override fun onStart(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    /**
     * Also logs each call, so it logs whenever setSubscribedToPushNotifications checks it.
     */
    override fun arePushNotificationsAvailable(): Boolean {
        AppLogger.log(MarkerFactory.getMarker("Notifications").name, "arePushNotificationsAvailable")
        return PushNotificationsProxy.coreAvailable
    }

    override fun isManualPushSubscriptionAvailable(): Boolean {
        // True only below API 33. From API 33 onward this returns false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
    }

    override fun startSubscribingToPushNotifications(displayNotificationRequest: Boolean) {
        LoggerHolder.logger.info(MarkerFactory.getMarker("Notifications"), "Starting push subscription process")
        singleScope.launch {
            // The desired flag is stored before the permission check, so the config observer sees
            // it whatever the permission outcome.
            ServiceLocator.notificationRepository.setRemoteNotificationSubscriptionDesired(true)
            if (PermissionRequesterHolder.isGranted(appContext, Permission.NOTIFICATIONS)) {
                // With the permission already granted no dialog will show, so the engine gets the
                // dialog-cancelled message with an empty payload before registration starts.
                engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
                PushNotificationsProxy.register()
            } else {
                // The fix-it dialog is never shown, and explanation dialogs show only when the
                // caller asked for them. The outcome arrives later in onResult.
                permissionRequester.requestPermission(
                    permissionRequest = PermissionRequester.PermissionRequest(
                        permission = Permission.NOTIFICATIONS,
                        showFixItDialog = false,
                        showExplanationDialogs = displayNotificationRequest
                    )
                )
            }
        }
    }

    override fun startUnsubscribingFromPushNotifications() {
        LoggerHolder.logger.info(MarkerFactory.getMarker("Notifications"), "Starting push unsubscription process")
        singleScope.launch {
            // Clearing the flag first stops the config observer's register branch from running
            // again after this unregister.
            ServiceLocator.notificationRepository.setRemoteNotificationSubscriptionDesired(false)
            PushNotificationsProxy.unregister()
        }
    }

    override fun onResult(result: PermissionRequester.PermissionRequestResult) {
        LoggerHolder.logger.info(MarkerFactory.getMarker("Notifications"), "onRequestPermissionsResult")
        // If the push module is null, the result is logged and then dropped.
        PushNotificationsProxy.pushNotifications?.onPermissionResult(result)
    }

    override fun onResume(owner: LifecycleOwner) {
        // takes the pending notification extras and clears them, so they are processed only once
        singleScope.launch {
            // Reading and clearing inside one coroutine hands a pending bundle to one resume only.
            // A null bundle makes resolveIntentExtras return at once.
            val bundle = NotificationBinding.BundleHolder.bundle
            NotificationBinding.BundleHolder.bundle = null
            resolveIntentExtras(bundle)
        }
    }

    override fun setReminder(delayedMessage: String, message: String, delay: Long, repeat: Boolean, altId: Long) {
        singleScope.launch {
            localNotifications.setReminder(delayedMessage, message, delay, repeat, altId)
        }
    }

    override fun setReminderWithTitle(title: String, delayedMessage: String, message: String, delay: Long, repeat: Boolean, altId: Long) {
        singleScope.launch {
            // The argument order differs from setReminder: the title goes where the other call
            // passes delayedMessage, and delayedMessage goes last.
            localNotifications.setReminder(title, message, delay, repeat, altId, delayedMessage)
        }
    }

    override fun clearAllReminders() {
        LoggerHolder.logger.info(MarkerFactory.getMarker("Notifications"), "clearAllReminders")
        singleScope.launch { localNotifications.clearNotifications() }
    }

    private suspend fun initializePushMessaging() {
        LoggerHolder.logger.info(MarkerFactory.getMarker("Notifications"), "Initializing push messaging")

        // This is a separate coroutine because the collection can keep running, and the code below
        // would otherwise wait for it. If observeEnabled returns null, nothing is collected.
        singleScope.launch {
            LoggerHolder.logger.info(MarkerFactory.getMarker("Notifications"), "Push messaging initialization started")
            // Every enabled state that the push module reaches is passed on to the engine.
            PushNotificationsProxy.observeEnabled()?.collect { setSubscribedToPushNotifications(it) }
        }

        val networkUtils = ServiceLocator.notificationRepository
        // This path only ever sends "true". An unsubscribed state reaches the engine only through
        // the collector above or the config observer.
        if (IsSubscribedToRemoteNotifications(networkUtils)()) {
            setSubscribedToPushNotifications(IsSubscribedToRemoteNotifications(networkUtils)())
        }
    }

    private fun resolveIntentExtras(intent: Bundle?) {
        if (intent == null)
            return

        // getLong returns 0 when the key is absent, so 0 means the app was not launched from a
        // notification.
        val appLaunchedViaNotification: Long = intent.getLong("appLaunchedViaNotification")
        LoggerHolder.logger.debug(MarkerFactory.getMarker("Notifications"), "Resume, appLaunchedViaNotification = $appLaunchedViaNotification")
        if (appLaunchedViaNotification != 0L) {
            val reward = intent.getString("reward")
            if (reward != null) {
                LoggerHolder.logger.info(MarkerFactory.getMarker("Notifications"), "Notification with reward: $reward")
                // Any reward string, even an empty one, triggers a config refresh with the
                // PushNotification reason. The reward value itself is only logged here.
                ServiceLocator.config.refresh(RefreshReason.PushNotification)
            }

            val notificationType = intent.getString(NotificationTypeKey)
            if (notificationType == "local") {
                val rawAltId = intent.getString(AltIdKey)
                // If the altId extra is missing, toString turns the null into the text "null".
                analytics.track(FirstRunEvent(rawAltId.toString()))
            }

            if (notificationType == "remote") {
                // The type is read from the extras again. Here it always equals "remote".
                val data = NotificationData(
                    reward = reward,
                    appLaunchedViaNotification = appLaunchedViaNotification,
                    notificationType = intent.getString(NotificationTypeKey)
                )
                // The serialized NotificationData becomes the payload of the compliance analytics
                // event.
                val json = jsonParser.toJson(NotificationData::class.java, data)
                analytics.track(ComplianceAnalyticsEvent(json))
            }
        }
    }

    fun setSubscribedToPushNotifications(subscribed: Boolean) {
        LoggerHolder.logger.debug(MarkerFactory.getMarker("Notifications"), "setSubscribedToPushNotifications, subscribed = $subscribed")
        // For example, on API 30 with coreAvailable false nothing is sent. On API 33 or higher the
        // state is always sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !arePushNotificationsAvailable()) {
            return
        }
        LoggerHolder.logger.debug(MarkerFactory.getMarker("Notifications"), "Sending push subscription state")
        // The state goes as the text "true" or "false".
        engineMessenger.sendMessage("NativeInterface", "_SetSubscribedToPushNotifications", subscribed.toString())
    }

    /**
     * Extra keys read by resolveIntentExtras. The other keys there are written inline.
     */
    private val NotificationTypeKey = "notificationType"
    private val AltIdKey = "altId"
}
