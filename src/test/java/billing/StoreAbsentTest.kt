/*
 * Makes the device look as if it had no Play store by removing the store's billing service from
 * the shadow package manager. A real BillingClient is then connected through
 * ServiceConnectionImpl. Whenever the coordinator asks to connect, the registered update listener
 * starts the client with a BillingSetupListener that forwards to the coordinator's callback.
 * runSuspending must then fail with CallbackException instead of running its block, and the
 * recorder must hold exactly one "service-connection" event with param1 "false".
 */
package billing

import android.content.ComponentName
import app.billing.purchase.PurchaseCallback
import app.billing.purchase.PurchaseCoordinator
import app.billing.purchase.ServiceConnectionImpl
import billing.google.BillingSetupListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playstore.PlayStore
import testing.RecordingAnalytics

/** J18: on a device without the Play store, connecting to it fails and is reported, so nothing can be bought or restored. */
@RunWith(StartRunner::class)
class StoreAbsentTest {


    private val analytics = RecordingAnalytics()
    /**
     * events is the recorder's own list, read after the connection attempt.
     */
    private val events = analytics.events

    @Test
    fun connectingToTheAbsentStoreFailsAndIsReported() {
        // the host has the store installed (StartRunner): this device has not
        shadowOf(RuntimeEnvironment.getApplication().packageManager).removeService(ComponentName(PlayStore.PACKAGE, PlayStore.SERVICE))
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        // The analytics passed here is the recorder, so the connection's report lands in events.
        val connection = ServiceConnectionImpl(CoroutineScope(Dispatchers.IO), analytics)
        connection.registerUpdateListener(object : PurchaseCoordinator.UpdateListener {
            // Each time the coordinator asks for a connection, the real client starts one, and the
            // setup result goes back through the given PurchaseCallback.
            override fun onUpdate(listener: PurchaseCallback) = client.startConnection(BillingSetupListener(listener))
        })

        // The 10-second timeout bounds the wait. A TimeoutCancellationException would also be
        // caught by runCatching but fails the type check below, so a hang is not taken for a
        // reported failure.
        val failure = runCatching { runBlocking { withTimeout(10_000) { connection.runSuspending { "connected" } } } }

        println("[billing] store absent: ${failure.exceptionOrNull()}")
        // Only the coordinator's own failure type counts, not any exception from the client or the
        // timeout.
        assertTrue(failure.exceptionOrNull() is PurchaseCallback.CallbackException)
        val report = events.single { it.eventId == "service-connection" }
        assertEquals("false", report.param1)
    }
}
