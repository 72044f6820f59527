package billing

import androidx.work.WorkManager
import app.billing.ProductRepositoryImpl
import backend.Backend
import billing.core.di.BillingComponent
import billing.google.PurchaseUpdateHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.billing.api.BillingDelegate
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProductImpl
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.worker.ConfirmationBackgroundWorker
import com.ixtenix.felis.billing.core.worker.VerificationBackgroundWorker
import com.ixtenix.sabretooth.SabretoothApplication
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.StartRunner
import testing.awaitMain
import testing.markOnline

/**
 * J19/J20 through the start, in the game activity: a purchase the test hands to the store's purchase handler (with the
 * catalogue details the absent store cannot give) is stored with its payload, reported to the engine as bought, its
 * verification is scheduled, and the engine's confirmation schedules the confirm on store; both workers run and wait for
 * the store's connection, which never comes here, so nothing is sent for verification and the user stays unpaid.
 */
@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class PurchaseJobTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun purchaseIsStoredReachesTheEngineAndIsScheduledForVerificationAndConfirm() {
        markOnline()
        // As on a device, the app runs in its default process, named after the package: Robolectric leaves the name
        // unset, and WorkManager then takes the process for a secondary one and runs no work.
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.processName = app.packageName
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val component = BillingComponent.instance
        val coins = InAppProductImpl("coins", InAppProduct.InAppProductType.Consumable)
        val products = component.productRepository as ProductRepositoryImpl
        runBlocking { runCatching { withTimeout(5_000) { products.loadProductDetails(listOf(coins)) } } }
        products.productDetails += InAppProductDetails("coins", coins.type, "0,99 €", 0.99, null, null, "EUR")
        component.billingStorage.startIfNeeded() // as after a catalogue load
        component.preferences.savePurchase(coins.id, "{\"t\":\"game\"}")

        val handler = BillingDelegate.billing!!.javaClass.getDeclaredField("purchaseUpdateHandler")
            .apply { isAccessible = true }.get(BillingDelegate.billing) as PurchaseUpdateHandler
        val json = "{\"orderId\":\"GPA.1\",\"packageName\":\"p\",\"productId\":\"coins\",\"purchaseTime\":1," +
            "\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"quantity\":1,\"acknowledged\":false}"
        handler.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            listOf(Purchase(json, "signature")),
        )
        val work = WorkManager.getInstance(game)
        fun scheduled(worker: Class<*>) = work.getWorkInfosByTag(worker.name).get().isNotEmpty()
        fun tried(worker: Class<*>) = work.getWorkInfosByTag(worker.name).get().any { it.runAttemptCount > 0 }
        val bought = { UnityPlayer.getSentMessages().any { it.contains("_OnBuyComplete") && it.contains("\"transactionId\":\"GPA.1\"") } }
        awaitMain(200) { bought() && scheduled(VerificationBackgroundWorker::class.java) }
        assertTrue(bought())
        assertTrue(scheduled(VerificationBackgroundWorker::class.java))
        assertEquals("{\"t\":\"game\"}", runBlocking { component.purchaseRepository.getLastCompletedPurchase(coins.id) }?.payload)

        game.billingBinding.confirmPurchaseProcessed(coins.id)
        awaitMain(200) { scheduled(ConfirmationBackgroundWorker::class.java) }
        assertTrue(scheduled(ConfirmationBackgroundWorker::class.java))
        // Both workers run, and wait for the store's connection (the absent store never gives it): nothing is sent.
        awaitMain(200) { tried(VerificationBackgroundWorker::class.java) && tried(ConfirmationBackgroundWorker::class.java) }
        assertTrue(tried(VerificationBackgroundWorker::class.java) && tried(ConfirmationBackgroundWorker::class.java))
        assertFalse(Backend.requests.any { it.path == "/rest/receipts/v2/users" })
        assertFalse(BillingDelegate.isPaidUser())
    }
}
