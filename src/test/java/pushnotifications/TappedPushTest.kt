/*
 * Follows a reward push from arrival to the app's reaction. The messaging service posts a
 * notification, its tap intent starts SplashActivity, and the intent the splash hands on starts
 * MainActivity. Each stage shows up asynchronously, so the test waits through awaitMain for the
 * notification, for the config request with gRT=push and for the click event in Backend.requests.
 */
package pushnotifications

import android.Manifest
import android.app.NotificationManager
import backend.Backend
import com.google.firebase.messaging.RemoteMessage
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.SplashActivity
import com.ixtenix.felis.pushnotifications.FelisFirebaseMessagingService
import org.json.JSONArray
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartRunner
import testing.awaitMain
import testing.markOnline
import testing.nextAfterSplash

@RunWith(StartRunner::class)
class TappedPushTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    /**
     * J26: a reward push that arrives while the app is in the background shows a notification; tapping it starts the
     * launcher, whose splash hands the notification's extras on to the game activity, which refreshes the config for
     * the push (gRT=push) and logs the click.
     */
    @Test
    fun tappedRewardPushRefreshesTheConfig() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the push arrives, so the service can post its notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        markOnline()
        // onMessageReceived is called directly on the service; body and reward are the message's
        // only data.
        Robolectric.setupService(FelisFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("app").addData("body", "A gift for you").addData("reward", "coins").build())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitMain(400) { notifications.allNotifications.isNotEmpty() }

        // single() also checks that exactly one notification was posted. savedIntent is the intent
        // held by its content PendingIntent, the one a tap would send.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tap).setup().get()
        Robolectric.buildActivity(MainActivity::class.java, nextAfterSplash(splash)).setup()
        awaitMain(400) { Backend.requests.any { it.query["gRT"] == "push" } }
        assertTrue(Backend.requests.any { it.query["gRT"] == "push" })
        // The launch from the notification is logged as its click.
        fun clickLogged() = Backend.requests.filter { it.path == "/rest/data/v3/events" }.any { request ->
            JSONArray(request.text).let { events -> (0 until events.length()).map { events.getJSONObject(it) } }
                .any { it.optString("gid") == "notification-remote" && it.optString("eid") == "click" }
        }
        // clickLogged reads Backend.requests again on every call, so each poll sees requests that
        // arrived since the last one. Each events body is parsed as a JSON array of event objects.
        awaitMain(400) { clickLogged() }
        assertTrue(clickLogged())
    }
}
