/*
 * Follows push notifications through the real start. With notification permission granted and the
 * network online, it starts MainActivity and waits for the config's privacy section to name a push
 * provider. It then hands the messaging service a new token and waits until the token is stored.
 * The engine's subscribe call must lead to a backend registration under the install's uid whose
 * value ends in "|token-1". With the activity paused and stopped, a message carrying a body must
 * show exactly one notification with that text.
 */
package com.ixtenix.felis.pushnotifications

import testing.awaitMain
import android.Manifest
import android.app.NotificationManager
import app.notification.GetRemoteNotificationToken
import app.services2.AppServices
import backend.FeatureRoutes
import com.google.firebase.messaging.RemoteMessage
import com.ixtenix.felis.MainActivity
import com.unity3d.player.UnityPlayer
import felis.services.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.ixtenix.sabretooth.SabretoothApplication
import org.robolectric.annotation.Config
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.markOnline

@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class PushJobTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            backend.Backend.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * J26: the game starts (its start registers before FCM has a token), its config (the push endpoint) comes in and
     * a new FCM token is stored; when the engine subscribes, push allowed, the token is registered at the backend under
     * the install's uid; in the background a message shows its notification.
     */
    @Test
    fun tokenRegistersAtBackendAndMessageShows() {
        // Notifications cannot be posted without this permission, so the last step needs it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        markOnline()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The config is polled until its privacy section names a push provider; only then does the
        // service receive the token.
        awaitMain(400) { runBlocking { AppServices.instance.config.getPrivacy()?.pushNotificationProvider } != null }
        val service = Robolectric.setupService(FelisFirebaseMessagingService::class.java)
        service.onNewToken("token-1")
        // The token must be stored before the engine subscribes, so the registration has something
        // to send.
        awaitMain(400) { runBlocking { GetRemoteNotificationToken(ServiceLocator.notificationRepository)() } != null }

        UnityPlayer.callActivity("startSubscribingToPushNotifications", false)
        awaitMain(400) { FeatureRoutes.pushRegistrations.isNotEmpty() }
        // The uid is read on the IO dispatcher, and awaitMain polls isCompleted. getCompleted
        // below is only safe after that, because it throws on an unfinished Deferred.
        val uid = GlobalScope.async(Dispatchers.IO) { ServiceLocator.environmentInfo.retrieveUid() }
        awaitMain(400) { uid.isCompleted }
        // !! fails the test if nothing is registered under this uid; the value's suffix must be
        // the token.
        assertTrue(FeatureRoutes.pushRegistrations[uid.getCompleted()]!!.endsWith("|token-1"))

        // A push message shows a notification while the app is in the background.
        activity.pause().stop()
        // Advances the main looper by one second, so the pause and stop take effect before the
        // message arrives.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The body goes in the message's data, with no notification payload, so the service itself
        // must build the notification.
        service.onMessageReceived(RemoteMessage.Builder("app").addData("body", "The game misses you").build())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitMain(400) { notifications.allNotifications.isNotEmpty() }
        // single requires exactly one notification, and its text must be the message body.
        assertEquals("The game misses you", shadowOf(notifications.allNotifications.single()).contentText)
    }
}
