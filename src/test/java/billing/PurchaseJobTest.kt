/*
 * Runs an unpaid consumable purchase through the real start in the game activity and checks each
 * stage. The engine hears _OnBuyComplete for the store's transaction. The receipts endpoint gets
 * the token twice, once with rFH false from the catalogue load and once with rFH true from the
 * restore, and every receipt carries s and t query parameters. The single stored purchase holds
 * verification data that is not valid. After the engine confirms, a WorkManager job tagged with
 * ConfirmationBackgroundWorker's class name runs, and the purchase ends up ConfirmedByConsumer
 * while the user stays unpaid. startOwning, shared with PaidPurchaseJobTest, sets up the store,
 * the activity and the catalogue load.
 */
package billing

import androidx.work.WorkManager
import app.billing.verification.ProcessorState
import backend.Backend
import billing.core.di.BillingComponent
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.billing.api.BillingDelegate
import com.ixtenix.felis.billing.core.worker.ConfirmationBackgroundWorker
import com.ixtenix.sabretooth.SabretoothApplication
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import playstore.PlayStore
import start.StartRunner
import testing.awaitMain
import testing.markOnline

/**
 * J19/J20 through the start, in the game activity, with a purchase the test gives the Play store (unpaid): the
 * catalogue load finds it, stores it and reports it to the engine as bought; its receipt goes to the backend signed and
 * stays unverified; the restore reads the store's history and sends it for verification too; the engine's
 * confirmation schedules the confirm on store, which the store refuses, so the user stays unpaid.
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
    fun anUnpaidPurchaseOfTheStoreIsProcessedButNeitherVerifiedNorConfirmed() {
        // Without a beforeStart, the backend never hears of this token as paid; type 0 is the
        // product type sent for "coins".
        val (token, game, store) = startOwning("coins", type = 0)

        val bought = { UnityPlayer.getSentMessages().any { it.contains("_OnBuyComplete") && it.contains("\"transactionId\":\"GPA.0000-1\"") } }
        fun receipts() = Backend.requests.filter { it.path == "/rest/receipts/v2/users" }
        // rFH tells the two sends apart: false for the receipt sent after the catalogue load, true
        // for the one sent by the restore, and both must carry the same token as their id.
        fun sent(restored: Boolean) = receipts().any { JSONObject(it.text).run { getString("id") == token && getBoolean("rFH") == restored } }
        // read once the receipt is sent: the catalogue load holds the repository until the store answers on the main looper
        fun stored() = runBlocking { BillingComponent.instance.purchaseRepository.getPurchases() }.single()
        // && is evaluated left to right, so stored() and its single() (which throws unless the
        // repository holds exactly one purchase) only run once both sends have been seen.
        awaitMain(300) { bought() && sent(restored = false) && sent(restored = true) && stored().verificationData != null }
        assertTrue(bought())
        assertTrue(sent(restored = false) && sent(restored = true))
        // Every receipt request, the restore's included, must carry a non-empty s and t in its
        // query string.
        assertTrue(receipts().all { !it.query["s"].isNullOrEmpty() && !it.query["t"].isNullOrEmpty() })
        // assertEquals with false, rather than assertFalse, also fails when verificationData is
        // null.
        assertEquals(false, stored().verificationData?.isValid)

        store.confirmPurchaseProcessed("coins")
        val work = WorkManager.getInstance(game)
        // runAttemptCount > 0 means the worker ran at least once, whatever its outcome.
        fun tried() = work.getWorkInfosByTag(ConfirmationBackgroundWorker::class.java.name).get().any { it.runAttemptCount > 0 }
        awaitMain(200) { tried() }
        assertTrue(tried())
        // The engine's confirmation is recorded in the purchase's processor state even though the
        // store refused it.
        assertEquals(ProcessorState.ConfirmedByConsumer, stored().processorState)
        // Neither the API flag nor the message to the engine may report the user as paid.
        assertFalse(BillingDelegate.isPaidUser())
        assertFalse(UnityPlayer.getSentMessages().any { it.contains("_OnPaidUserStatusChanged(true)") })
    }
}

/** The game started online with a purchase the store owns: its token, the game activity, the engine's billing binding. */
internal data class OwnedPurchaseStart(val token: String, val game: MainActivity, val store: BillingBinding)

/**
 * Gives the Play store a purchase of [sku] ([beforeStart] gets its token), starts the game activity online and has the
 * engine load the catalogue of [sku] (product type [type]).
 */
internal fun startOwning(sku: String, type: Int, beforeStart: (String) -> Unit = {}): OwnedPurchaseStart {
    // Marked online before the activity is built, so the start sees a network from its first step.
    markOnline()
    // As on a device, the app runs in its default process, named after the package: Robolectric leaves the name
    // unset, and WorkManager then takes the process for a secondary one and runs no work.
    val app = RuntimeEnvironment.getApplication()
    app.applicationInfo.processName = app.packageName
    // own returns the new purchase's token, and also hands it to beforeStart while no activity
    // exists yet.
    val token = PlayStore.own(sku).also(beforeStart)
    // setup drives the activity through create, start and resume, which runs the app's start.
    val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The binding is fetched through the activity by name, as the engine fetches it; the cast
    // fails if another type comes back.
    val store = UnityPlayer.callActivity("getPurchaseManagerWrapper") as BillingBinding
    // Example: sku "coins" with type 0 gives [{"id":"coins","t":0}]; sku is inserted unescaped, so
    // it must not contain a quote.
    store.startLoadingStoreDataWithType("""[{"id":"$sku","t":$type}]""")
    return OwnedPurchaseStart(token, game, store)
}
