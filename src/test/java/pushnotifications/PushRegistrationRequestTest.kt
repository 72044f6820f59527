/*
 * Sends PushRegistrationRequest's register and unregister calls to the running Backend, then
 * checks the results as well as what the backend stored and received. request() assembles the
 * request from AppServices' parts, so it is called only after the foreground start has loaded the
 * config that carries the push endpoint. The requests run on Dispatchers.IO while the test thread
 * waits through awaitMain. Afterwards, Backend.requests shows how many HTTP calls each action
 * made.
 */
package pushnotifications

import testing.awaitMain
import app.modules.NetworkModule
import app.modules.RemoteNotificationModule
import app.services2.AppServices
import app.services2.FelisComponent
import backend.Backend
import backend.FeatureRoutes
import dagger.internal.DoubleCheck
import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import testing.markOnline

/** The push registration request of the push module (built as PushNotificationsCore.load builds it) against the stand-in. */
@RunWith(StartRunner::class)
class PushRegistrationRequestTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    private fun request(): PushRegistrationRequest {
        val component = AppServices.instance
        // DoubleCheck.lazy builds the API from the module once, on first use, and reuses it
        // afterwards.
        val api = DoubleCheck.lazy(RemoteNotificationModule(NetworkModule(component)))
        return PushRegistrationRequest(api, component.commonQueryParamsProvider, (component as FelisComponent).felisHttpClientProvider.get())
    }

    /**
     * Register, unregister, then unregister again, with the app in the foreground and online (the client runs a
     * request only then): the backend's 404 ends in false after the one attempt, without waiting for another.
     */
    @Test
    fun registerUnregisterAndAFailedUnregister() {
        markOnline()
        // Creating and resuming an activity brings the app to the foreground, which starts the
        // config fetch.
        Robolectric.buildActivity(Activity::class.java).setup()
        // The push endpoint comes with the config that the foreground start fetches.
        awaitMain(400) { runBlocking { AppServices.instance.config.getPrivacy()?.pushNotificationProvider } != null }
        val request = request()

        val results = GlobalScope.async(Dispatchers.IO) {
            val registered = request.sendRequest(RegistrationAction.ENABLE, "prefix|token-1", "device-1")
            // Read between the calls, while device-1 is still registered, so the stored token can
            // be compared with what was sent.
            val stored = FeatureRoutes.pushRegistrations["device-1"]
            listOf(registered, stored, request.sendRequest(RegistrationAction.DISABLE, null, "device-1"),
                request.sendRequest(RegistrationAction.DISABLE, null, "device-1"))
        }
        awaitMain(400) { results.isCompleted }
        assertTrue("the requests did not finish", results.isCompleted)

        // Expected: the register returns true, the stored token matches the one sent, the first
        // unregister returns true, and the second returns false because the backend no longer has
        // device-1.
        assertEquals(listOf(true, "prefix|token-1", true, false), results.getCompleted())
        assertFalse(FeatureRoutes.pushRegistrations.containsKey("device-1"))
        // Two DELETEs, one per unregister: the failed one made a single call and was not retried.
        assertEquals(2, Backend.requests.count { it.method == "DELETE" && it.path == "/push/device-1" })
        // The common parameters, signed, go out as query parameters.
        assertTrue(Backend.requests.any { it.method == "POST" && it.path == "/push/device-1" && it.query["s"] != null })
    }
}
