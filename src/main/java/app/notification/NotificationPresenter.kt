/*
 * Turns NotificationData into a system notification and reports it to analytics. showNotification
 * first returns early for local or remote types that the device settings disable. It posts a
 * notification only while the process lifecycle is below STARTED, and sends analytics after that
 * check whether or not anything was shown. All state comes from ApplicationState at call time, and
 * instances come from the companion's create.
 */
package app.notification

import analytics.Analytics
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.appstate.ApplicationState
import app.provider2.LoggerHolder
import app.runtime.ThreadStateNames
import app.services2.AppServices
import app.settings.DisabledNotificationType
import app.volume.VolumeEvent
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.talkinggingerplayground.R
import networking.JsonSerializer
import networking.toJson3
import java.util.Locale

// Shows local and remote notifications while the app is not in the started state.
class NotificationPresenter internal constructor(
    private val context: Context,
    private val jsonParser: JsonSerializer,
    private val analytics: Analytics,
    private val applicationState: ApplicationState
) : DefaultLifecycleObserver {

    /**
     * The lifecycle callbacks are empty, so observing lifecycle changes has no effect on what this
     * class shows.
     */
    override fun onCreate(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    /**
     * Show [notificationData] as a notification, unless its notification type is disabled.
     *
     * @param notificationData data to be shown.
     */
    fun showNotification(notificationData: NotificationData) {
        // The type string picks the settings check, the rich layout and the analytics event. Any
        // type other than "local" or "remote" skips the settings check but can still be shown, and
        // it sends no analytics.
        val type = notificationData.notificationType

        // Skip disabled local & remote notifications
        when (type) {
            "local" -> {
                // A disabled type calls ThreadStateNames.checkMarker with the shared logger and
                // returns, so neither the notification nor the analytics is sent.
                if (NotificationSettings.isNotificationDisabled(DisabledNotificationType.Local)) {
                    ThreadStateNames.checkMarker(
                        "Notifications",
                        "getMarker(...)",
                        LoggerHolder.loggerInstance
                    )
                    return
                }
            }
            "remote" -> {
                if (NotificationSettings.isNotificationDisabled(DisabledNotificationType.Remote)) {
                    ThreadStateNames.checkMarker(
                        "Notifications",
                        "getMarker(...)",
                        LoggerHolder.loggerInstance
                    )
                    return
                }
            }
        }

        // Only show notifications when app is in background
        val state = applicationState.lifecycle.currentState
        // At STARTED or above the app is in the foreground and nothing is posted. For example,
        // RESUMED skips this block, while CREATED enters it.
        if (!state.isAtLeast(Lifecycle.State.STARTED)) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // A null or empty title falls back to the app name.
            val title = notificationData.title?.takeIf { it.isNotEmpty() }
                ?: context.getString(R.string.app_name)
            val body = notificationData.body
            val notificationSound = notificationData.sound?.let {
                Uri.parse("android.resource://${context.packageName}/raw/$it")
            }
            val color = ContextCompat.getColor(context, R.color.notification_color)

            val launchIntent =
                context.packageManager.getLaunchIntentForPackage(context.getPackageName())
            if (launchIntent != null) {
                // CLEAR_TOP with SINGLE_TOP brings an activity that is already running to the top
                // and delivers this intent to it, instead of stacking a new copy.
                launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                )

                // These extras tell the launched activity which notification opened it, its
                // reward, its type and the tap time in milliseconds.
                launchIntent.putExtra("altId", notificationData.altId)
                launchIntent.putExtra("reward", notificationData.reward)
                launchIntent.putExtra(
                    "appLaunchedViaNotification",
                    System.currentTimeMillis()
                )
                launchIntent.putExtra("notificationType", notificationData.notificationType)
            }

            // FLAG_ONE_SHOT lets the intent fire only once. FLAG_IMMUTABLE exists only from API
            // 23, so it is added only on those versions.
            var immutableFlag = PendingIntent.FLAG_ONE_SHOT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                immutableFlag = immutableFlag or PendingIntent.FLAG_IMMUTABLE
            }
            // The request code keeps the low 28 bits of the current time, so it always fits a
            // non-negative Int and usually changes between calls, which keeps an older pending
            // intent from being matched.
            val pendingIntent = PendingIntent.getActivity(
                context,
                (System.currentTimeMillis() and 0xfffffffL).toInt(),
                launchIntent,
                immutableFlag
            )

            // Notifications with a sound use the "default" channel, and silent ones use
            // "reminder".
            val channelId =
                "default".takeIf { notificationSound != null } ?: "reminder"

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist from API 26 and are created once per id, titled "Default" or
                // "Reminder". A channel keeps the sound it was created with, so later
                // notifications on "default" play that sound and not their own.
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    val channelTitle = channelId.replaceFirstChar {
                        it.titlecase(
                            Locale.ROOT
                        )
                    }
                    val channel = NotificationChannel(
                        channelId,
                        channelTitle,
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    val attributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                    channel.setSound(notificationSound, attributes)
                    notificationManager.createNotificationChannel(channel)
                }
            }

            var remoteView: RemoteViews? = null
            // The custom layout is used only below API 31, only when the felis_rich_notifications
            // resource is true, and only for local notifications.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
                context.resources.getBoolean(R.bool.felis_rich_notifications)
            ) {
                if (type.equals("local")) {
                    remoteView = RemoteViews(context.packageName, R.layout.rich_notification_layout)
                    remoteView.setTextViewText(
                        R.id.rich_notification_title,
                        title
                    )
                    remoteView.setTextViewText(R.id.rich_notification_text, body)
                }
            }

            val builder = NotificationCompat.Builder(context, channelId)
            builder.setContentTitle(title)
            builder.setContentText(body)
            builder.setSmallIcon(R.drawable.push_message)
            builder.setColor(color)
            builder.setAutoCancel(true)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setContentIntent(pendingIntent)
            builder.setSound(notificationSound)
            if (remoteView != null) {
                builder.setCustomContentView(remoteView)
            }
            // A fixed id means each new notification replaces the one still showing.
            notificationManager.notify(1232, builder.build())
        }
        // Send analytics only for local event
        var status: String? = null
        // Local analytics are sent even when the app is in the foreground and nothing was posted.
        if (type == "local") {
            analytics.send(GeneralAnalyticsEvent(notificationData.altId))
        }

        // Send analytics for remote notifications, with the app status
        if (type == "remote") {
            // status stays null while the lifecycle is below STARTED, which is when the
            // notification was just posted, and is "app-active" otherwise.
            val isAppActive: Boolean = applicationState.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            if (isAppActive.takeIf { it } != null) {
                status = "app-active"
            }
            // Only body, reward and type are copied into the reported JSON; all other
            // NotificationData fields keep their constructor defaults.
            val reportedData = NotificationData(
                body = notificationData.body,
                reward = notificationData.reward,
                notificationType = notificationData.notificationType
            )
            analytics.send(VolumeEvent(status, jsonParser.toJson3(NotificationData::class.java, reportedData)))
        }
    }

    override fun onPause(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    /**
     * Passes the application context so the presenter never holds the caller's short-lived
     * context.
     */
    companion object {
        /** The presenter over the app's shared services (alarm receiver, push module). */
        fun create(context: Context, services: AppServices) = NotificationPresenter(
            context.applicationContext, services.jsonParser, services.analytics, services.applicationState
        )
    }
}
