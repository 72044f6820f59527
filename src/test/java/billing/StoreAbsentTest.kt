package billing

import analytics.events.AnalyticsEvent as ExternalAnalyticsEvent
import analytics2.AnalyticsEvent
import app.analytics3.Analytics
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

/** J18: under Robolectric the Play store is absent; connecting to it fails, so nothing can be bought or restored. */
@RunWith(StartRunner::class)
class StoreAbsentTest {

    private val events = mutableListOf<AnalyticsEvent>()

    private val analytics = object : Analytics {
        override fun getFirebaseInstanceId(): String? = null
        override fun logExternalEvent(externalAnalyticsEvent: ExternalAnalyticsEvent) = Unit
        override fun setCollectionEnabled(enabled: Boolean) = Unit
        override fun logEvent(event: AnalyticsEvent) { events += event }
        override fun isGroupEnabled(groupId: String): Boolean? = true
        override fun logEventIfActive(event: AnalyticsEvent) = Unit
        override fun logEvents(eventArray: Array<ByteArray>) = Unit
        override fun logEventJson(event: ByteArray) = Unit
    }

    @Test
    fun connectingToTheAbsentStoreFailsAndIsReported() {
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        val connection = ServiceConnectionImpl(CoroutineScope(Dispatchers.IO), analytics)
        connection.registerUpdateListener(object : PurchaseCoordinator.UpdateListener {
            override fun onUpdate(listener: PurchaseCallback) = client.startConnection(BillingSetupListener(listener))
        })

        val failure = runCatching { runBlocking { withTimeout(10_000) { connection.runSuspending { "connected" } } } }

        println("[billing] store absent: ${failure.exceptionOrNull()}")
        assertTrue(failure.exceptionOrNull() is PurchaseCallback.CallbackException)
        val report = events.single { it.eventId == "service-connection" }
        assertEquals("false", report.param1)
    }
}
