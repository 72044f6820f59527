/*
 * Connects an Android activity to the engine's notification features: it picks and initializes a
 * push provider, keeps the push subscription in line with the stored opt-in flag and the
 * notification permission, schedules and clears local reminders, and reports notification launches
 * to the engine and to analytics. The constructor registers the object as a lifecycle observer.
 * After that, onCreate attaches the permission requester, observes reminder messages and installs
 * the push listener; onStart and permission results re-sync the subscription; onResume inspects
 * the launching intent. Most work is launched on singleScope. State is shared through
 * SharedPreferences and the static PushUtils provider and listener.
 */
package com.ixtenix.engine.notifications

import analytics.Analytics
import analyticsevents.LocalNotificationOpenedEvent
import analyticsevents.RemoteNotificationOpenedEvent
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import appstate.LifecycleHost
import com.ixtenix.engine.InAppPushNotificationBlocker
import com.ixtenix.engine.reminder.LocalReminder
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import event.AppEvent
import host.ActivityHost
import inject.LazyProvider
import json.PushPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LoggerProvider
import messaging.EngineMessenger
import org.slf4j.MarkerFactory
import permissionrequester.PermissionRequesterImpl
import prefs.PreferencesHelper
import push.NoOpPushProvider
import push.PushMessaging
import push.PushProvider
import push.PushUtils
import pushbridge.PushListener
import pushbridge.PushListenerAdapter
import reminderstore.ReminderStore
import tracing.Logger2
import java.util.ServiceLoader

/**
 * applicationState is not stored; it is only handed to the InAppPushNotificationBlocker created in
 * init.
 */
class NotificationsBindingImpl(
    val activity: FragmentActivity,
    val appSharedPreferences: LazyProvider<SharedPreferences>,
    val engineMessenger: EngineMessenger,
    val analytics: Analytics,
    applicationState: LifecycleHost,
    val singleScope: CoroutineScope,
) : DefaultLifecycleObserver,
    PermissionRequester.Listener, PushListener, NotificationsBinding {

    /**
     * Taken once from the activity, and used by every coroutine and static helper call below
     * instead of the activity.
     */
    val applicationContext: Context = activity.applicationContext

    /**
     * The requester is tagged with the interface's simple name. onCreate later attaches it with
     * this object as listener, which is how onPermissionResult is reached.
     */
    val permissionRequester: PermissionRequester =
        PermissionRequesterImpl.create(
            NotificationsBinding::class.java.simpleName,
            ActivityHost.from(activity)
        )

    /**
     * Assigned only inside the coroutine launched by onCreate, so reading it before that coroutine
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var pushMessaging: PushMessaging

    init {

        // Provider discovery runs asynchronously. A provider already stored in PushUtils is
        // reused, and only initialize is repeated for it.
        singleScope.launch {
            val context = applicationContext
            // Loads the single push provider implementation, falling back to a no-op one
            if (PushUtils.provider == null) {
                // ServiceLoader finds implementations registered through the service-provider
                // mechanism. Each one found is load()ed before the count is checked, so with two
                // registrations both are loaded and then the exception is thrown inside this
                // coroutine.
                val iterator = ServiceLoader.load(PushProvider::class.java, PushProvider::class.java.classLoader).iterator()
                val providers = ArrayList<PushProvider>()
                while (iterator.hasNext()) {
                    val provider = iterator.next()
                    provider.load(context)
                    providers.add(provider)
                }
                if (providers.size > 1) {
                    throw IllegalStateException(
                        "Multiple implementations available when expecting only one for: '" +
                                PushProvider::class.java.simpleName + '\''
                    )
                }
                PushUtils.provider = providers.firstOrNull()
                // When no implementation is registered, the no-op provider is stored, so the !!
                // below cannot fail after this branch.
                if (PushUtils.provider == null) {
                    LoggerProvider.getLogger()
                    MarkerFactory.getMarker("Notifications")
                    PushUtils.provider = NoOpPushProvider()
                }
            }
            // Runs on every construction, including when the provider was set earlier.
            PushUtils.provider!!.initialize(applicationContext)
        }

        // The blocker receives this binding and the lifecycle host; no reference to it is kept
        // here.
        InAppPushNotificationBlocker(
            applicationContext,
            this,
            true,
            applicationState
        )

        // Registered last, after the requester and blocker exist. AndroidX replays the lifecycle
        // events the activity has already passed, so onCreate and later callbacks can run during
        // this call.
        activity.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        Logger2.log(MarkerFactory.getMarker("Notifications").name, "onStart")
        // Each time the activity becomes visible, the subscription is re-synced, for example after
        // the permission was changed in system settings.
        checkPushNotificationsPermissions()
    }

    override fun onStop(owner: LifecycleOwner) {
        // not used
    }

    override fun onPermissionResult(result: PermissionRequester.Result) {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        // Results for other permissions are ignored. For the notification permission, the same
        // check as onStart decides between subscribing and unsubscribing.
        if (result.permission == Permission.NOTIFICATIONS) {
            LoggerProvider.getLogger()
            MarkerFactory.getMarker("Notifications")
            checkPushNotificationsPermissions()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        //not used
    }

    override fun arePushNotificationsAvailable(): Boolean {
        Logger2.log(MarkerFactory.getMarker("Notifications").name, "arePushNotificationsAvailable")
        return PushUtils.arePushNotificationsAvailable(applicationContext)
    }

    override fun onPushNotificationReceived(payload: PushPayload) {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        // "short" and "long" are removed first, so the data string sent to the engine holds only
        // the remaining fields.
        val alertTitle = payload.remove("short")
        val alertText = payload.remove("long")
        val data = payload.toString()

        engineMessenger.sendMessage("NativeInterface", "_OnPushNotification", data)
    }

    /**
     * Does nothing unless the "notifications" opt-in flag is true. With the flag true, a granted
     * permission subscribes and a missing one unsubscribes. Example: flag true and permission
     * revoked leads to unsubscribe on the next onStart.
     */
    fun checkPushNotificationsPermissions() {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        singleScope.launch {
            if (!appSharedPreferences.get().getBoolean("notifications", false)) {
                LoggerProvider.getLogger()
                MarkerFactory.getMarker("Notifications")
                return@launch
            }

            if (PermissionRequesterImpl.isGranted(applicationContext, Permission.NOTIFICATIONS)) {
                LoggerProvider.getLogger()
                MarkerFactory.getMarker("Notifications")
                PushUtils.subscribe(applicationContext, false)
            } else {
                LoggerProvider.getLogger()
                MarkerFactory.getMarker("Notifications")
                PushUtils.unsubscribe(applicationContext)
            }
        }
    }

    override fun clearAllReminders() {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        singleScope.launch {
            val context = applicationContext
            LoggerProvider.getLogger()
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            try {
                // Failures are caught so the preference and alarm cleanup below still runs.
                notificationManager!!.cancelAll()
            } catch (e: Exception) {
                LoggerProvider.getLogger()
            }
            val expandedEditor = context.getSharedPreferences("expandedNotifications", Context.MODE_PRIVATE).edit()
            expandedEditor.clear()
            expandedEditor.apply()
            val preferences = PreferencesHelper.notificationPreferences(context)
            val editor = preferences.edit()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            synchronized(LocalReminder.LOCK) {
                // reminderId is used as the slot count. Example: a value of 3 clears slots 0, 1
                // and 2, cancels three alarms, then stores 0.
                val reminderCount = preferences.getInt("reminderId", 0)
                for (i in 0 until reminderCount) {
                    editor.putString("reminderTitle$i", null)
                    editor.putString("reminderText$i", null)
                    editor.putString("reminderSound$i", null)
                    editor.putString("reminderIcon$i", null)
                    editor.putString("reminderAltId$i", null)
                    editor.putString("reminderGroup$i", null)
                    editor.putLong("reminderTs$i", 0L)
                    editor.putLong("reminderExpTs$i", 0L)
                    // AlarmManager.cancel removes only alarms whose PendingIntent matches by
                    // Intent.filterEquals (which ignores extras) and request code. FLAG_IMMUTABLE
                    // is required for PendingIntents on recent Android versions.
                    val intent = Intent(context, LocalReminder::class.java)
                    intent.putExtra("id", i)
                    alarmManager!!.cancel(
                        PendingIntent.getBroadcast(
                            context,
                            0,
                            intent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                        )
                    )
                }
                editor.putInt("reminderId", 0)
                // commit writes synchronously, so the reset is persisted before the lock is
                // released.
                editor.commit()
            }
        }
    }

    fun sendPushSubscriptionState(enabled: Boolean) {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")

        // The state is skipped only when manual subscription applies (API below 33) and push is
        // unavailable. On API 33 and above it is always sent.
        if (isManualPushSubscriptionAvailable() && !arePushNotificationsAvailable()) {
            return
        }

        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        engineMessenger.sendMessage(
            "NativeInterface",
            "_SetSubscribedToPushNotifications",
            enabled.toString()
        )
    }

    override fun isManualPushSubscriptionAvailable(): Boolean {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        // Below API 33, Android has no runtime permission for posting notifications.
        return Build.VERSION.SDK_INT < 33
    }

    override fun onResume(owner: LifecycleOwner) {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        singleScope.launch {
            val preferences = PreferencesHelper.notificationPreferences(applicationContext)
            var gotNotification = false
            // The flag is consumed by resetting it to false, so each time it is set yields at most
            // one NotificationReceived post.
            if (preferences.getBoolean("gotNotification", false)) {
                val editor = preferences.edit()
                editor.putBoolean("gotNotification", false)
                editor.apply()
                gotNotification = true
            }

            if (gotNotification) {
                val intent = activity.intent
                val bundle = intent?.extras
                val bundleKey = "pnd"

                // The "pnd" extra of the launching intent may be absent, in which case null is
                // posted.
                ReminderStore.instance().post(AppEvent.NotificationReceived(bundle?.getString(bundleKey)))
            }

            val extras = activity.intent.extras
            // Only launches whose extras carry "launchedViaNotification" are reported.
            if (extras != null && extras.containsKey("launchedViaNotification")) {
                LoggerProvider.getLogger()
                MarkerFactory.getMarker("Notifications")
                val pushPayload = PushPayload()

                // Every non-null extra is copied as its toString value; null values are skipped.
                for (key in extras.keySet()) {
                    extras.get(key)?.let {
                        pushPayload.addProperty(key, it.toString())
                    }
                }

                // "id" overwrites any copied extra. A reminder uses altId (possibly null);
                // otherwise "pnd" gives "remote-" plus its value, e.g. "remote-42", and without
                // either it is "remote".
                pushPayload.addProperty(
                    "id",
                    if (extras.containsKey("reminder")) {
                        extras.getString("altId")
                    } else if (extras.containsKey("pnd")) {
                        "remote-" + extras.getString("pnd")
                    } else {
                        "remote"
                    }
                )

                // Each notification launch is handled only once
                if (pushPayload.has("launchedViaNotification")) {
                    // The launchedViaNotification value is the key. A key already stored makes
                    // later resumes with the same intent return before any message or event is
                    // sent. Keys are never removed here.
                    val duplicates =
                        applicationContext.getSharedPreferences("pnaDuplicates", Context.MODE_PRIVATE)
                    val notificationId = pushPayload.get("launchedViaNotification").getAsString()
                    if (duplicates.contains(notificationId)) {
                        return@launch
                    }
                    duplicates.edit().putBoolean(notificationId, true).apply()
                }


                val alertTitle = pushPayload.remove("short")
                val alertText = pushPayload.remove("long")
                val data = pushPayload.toString()

                // The engine receives the start message before the analytics event is logged.
                engineMessenger.sendMessage("NativeInterface", "_SetPushNotificationStart", data)

                var button: Long? = null
                // button is 1 when either button key is present, and null otherwise.
                if (pushPayload.has("button1") || pushPayload.has("button2")) {
                    button = 1L
                }

                var fE = false
                if (pushPayload.has("fE")) {
                    // fE stays false unless the payload carries it.
                    fE = pushPayload.get("fE").getAsBoolean()
                }

                // Reminder launches log a local-notification event; every other launch logs a
                // remote one.
                if (pushPayload.has("reminder")) {
                    val id = if (pushPayload.has("id")) pushPayload.get("id").getAsString() else null
                    val default = if (pushPayload.has("reminder")) null else 1L
                    // The value is "action" only when the payload has notification_action;
                    // otherwise it is null.
                    val reminder =
                        if (pushPayload.has("notification_action") && pushPayload.has("launchedViaNotification")) "action" else null
                    analytics.logEvent(
                        LocalNotificationOpenedEvent(
                            "ordinary",
                            id,
                            button,
                            default,
                            reminder,
                            fE
                        )
                    )
                } else {
                    // pnd and mID are null when absent. The full payload string, already without
                    // short and long, is logged too.
                    val pnd = if (pushPayload.has("pnd")) pushPayload.get("pnd").getAsString() else null
                    val mID = if (pushPayload.has("mID")) pushPayload.get("mID").getAsString() else null
                    analytics.logEvent(
                        RemoteNotificationOpenedEvent(
                            pnd,
                            mID,
                            button,
                            pushPayload.toString(),
                            fE
                        )
                    )
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        Logger2.log(MarkerFactory.getMarker("Notifications").name, "onDestroy")
        // Clears the static listener installed in onCreate.
        PushUtils.listener = null
    }

    override fun setReminder(
        ID: String,
        text: String,
        timeStamp: Long,
        is24Hours: Boolean,
        expirationTimeStamp: Long
    ) {
        // setReminder schedules with a null title; this binding is handed to the scheduler.
        singleScope.launch {
            LocalReminder.schedule(
                this@NotificationsBindingImpl,
                ID,
                null,
                text,
                timeStamp,
                is24Hours,
                expirationTimeStamp,
                applicationContext
            )
        }
    }

    override fun setReminderWithTitle(
        ID: String,
        title: String,
        text: String,
        timeStamp: Long,
        is24Hours: Boolean,
        expirationTimeStamp: Long
    ) {
        // The title and the text are both passed on to the scheduled reminder.
        singleScope.launch {
            LocalReminder.schedule(
                this@NotificationsBindingImpl,
                ID,
                title,
                text,
                timeStamp,
                is24Hours,
                expirationTimeStamp,
                applicationContext
            )
        }
    }

    override fun startSubscribingToPushNotifications(dialogShown: Boolean) {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        singleScope.launch {
            // The opt-in flag is saved before the permission request, so the check run by
            // onPermissionResult sees true and subscribes once permission is granted.
            appSharedPreferences.get().edit().putBoolean("notifications", true).apply()
            if (PermissionRequesterImpl.isGranted(applicationContext, Permission.NOTIFICATIONS)) {
                // With permission already granted, no request is made: the engine gets
                // _NativeDialogCancelled with an empty payload, and subscription starts directly.
                engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
                PushUtils.subscribe(applicationContext, false)
            } else {
                // The outcome returns through onPermissionResult, which re-runs
                // checkPushNotificationsPermissions.
                permissionRequester.requestPermission(
                    Permission.NOTIFICATIONS,
                    dialogShown,
                    false,
                    Int.MAX_VALUE
                )
            }
        }
    }

    override fun startUnsubscribingFromPushNotifications() {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        singleScope.launch {
            // Clearing the flag stops later onStart and permission checks from subscribing again.
            appSharedPreferences.get().edit().putBoolean("notifications", false).apply()
            PushUtils.unsubscribe(applicationContext)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        LoggerProvider.getLogger()
        MarkerFactory.getMarker("Notifications")
        // Attaching here makes this object the listener for the requester's results.
        permissionRequester.attach(activity, this)
        // Each reminder message relaunches the app's launch activity with the reminder fields as
        // extras. SINGLE_TOP reuses an instance already on top. When no launch intent exists,
        // nothing is started and notifications are not cleared.
        ReminderStore.instance().messages().observe(activity) { reminder ->
            val reminderT = reminder.text
            val reminderPND = reminder.pnd
            val reminderID = reminder.id

            val bundle = Bundle()
            bundle.putString("_onReminderMsg", "_onReminderMsg")
            bundle.putString("reminderText", reminderT)
            bundle.putString("pnd", reminderPND)
            bundle.putString("id", reminderID)

            val launchIntent =
                applicationContext.packageManager.getLaunchIntentForPackage(applicationContext.packageName)
            launchIntent?.let {
                it.putExtras(bundle)
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                applicationContext.startActivity(it)
                PushUtils.clearNotifications(applicationContext)
            }
        }

        singleScope.launch {
            LoggerProvider.getLogger()
            MarkerFactory.getMarker("Notifications")

            // Installed here and cleared in onDestroy. The adapter wraps this binding.
            PushUtils.listener = PushListenerAdapter(this@NotificationsBindingImpl)
            pushMessaging = PushMessaging()

            // The decision depends on whether the key exists, not on its value. The current
            // subscription from PushUtils is then reported to the engine.
            if (PreferencesHelper.appPreferences(applicationContext).contains("notifications")) {
                sendPushSubscriptionState(PushUtils.isSubscribed(applicationContext))
            }
        }
    }
}
