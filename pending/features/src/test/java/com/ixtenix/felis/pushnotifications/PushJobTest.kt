package com.ixtenix.felis.pushnotifications

import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import backend.FeatureRoutes
import com.google.firebase.messaging.RemoteMessage
import felis.services.ServiceLocator
import kotlinx.coroutines.runBlocking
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

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** J26: a new FCM token is stored and, with push wanted and allowed, registered at the backend; a message shows its notification. */
    @Test
    fun tokenRegistersAtBackendAndMessageShows() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runBlocking { ServiceLocator.notificationRepository.setRemoteNotificationSubscriptionDesired(true) }
        val service = Robolectric.setupService(FelisFirebaseMessagingService::class.java)

        service.onNewToken("token-1")
        idleUntil { FeatureRoutes.pushRegistrations.isNotEmpty() }
        val uid = runBlocking { ServiceLocator.environmentInfo.retrieveUid() }
        assertTrue(FeatureRoutes.pushRegistrations[uid]!!.endsWith("|token-1"))

        service.onMessageReceived(RemoteMessage.Builder("app").addData("body", "Ginger misses you").build())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Ginger misses you", shadowOf(notifications.allNotifications.single()).contentText)
    }
}
