/*
 * Drives a paid purchase through the app's real start. startOwning gives the Play store a
 * "removeads" purchase and, before the activity exists, has BillingRoutes declare its token paid.
 * The test then waits until the receipt reaches the receipts endpoint and the repository holds a
 * purchase with valid verification data. Next it confirms the purchase from the engine's side and
 * waits for the paid-user message to the engine. It finally checks BillingDelegate's own paid flag
 * as well.
 */
package billing

import backend.Backend
import backend.BillingRoutes
import billing.core.di.BillingComponent
import com.ixtenix.felis.billing.api.BillingDelegate
import com.ixtenix.sabretooth.SabretoothApplication
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import start.StartRunner
import testing.awaitMain

/**
 * J19/J20 through the start: a purchase the test gives the Play store and declares paid (BillingRoutes.markPaid)
 * verifies with the backend, the store confirms it once the engine has processed it, and the engine hears that the
 * user is paid. (A start is process-wide state, so the unpaid case, PurchaseJobTest, runs in a class of its own.)
 */
@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class PaidPurchaseJobTest {

    /**
     * Runs once before any test of the class, so Backend is listening before startOwning builds
     * the activity and its first catalogue load sends a receipt.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun aPaidPurchaseOfTheStoreIsVerifiedConfirmedAndMakesTheUserPaid() {
        // markPaid runs as beforeStart, with the token in hand but before the activity is built,
        // so the very first receipt sent already verifies as paid; type 1 becomes the product's
        // "t" in the catalogue JSON.
        val (token, _, store) = startOwning("removeads", type = 1) { BillingRoutes.markPaid(it, 8.99, "EUR") }

        // A receipt counts only if it went to the receipts endpoint and its body holds this
        // purchase's token.
        val sent = { Backend.requests.any { it.path == "/rest/receipts/v2/users" && it.text.contains(token) } }
        // read once the receipt is sent: the catalogue load holds the repository until the store answers on the main looper
        fun verified() = runBlocking { BillingComponent.instance.purchaseRepository.getPurchases() }.any { it.verificationData?.isValid == true }
        // Both conditions are polled together, and the assert after the wait fails the test if the
        // wait ended without the purchase being verified.
        awaitMain(300) { sent() && verified() }
        assertTrue(verified())

        store.confirmPurchaseProcessed("removeads")
        // The paid status has to reach the engine as this exact message, with true as its
        // argument.
        val paid = { UnityPlayer.getSentMessages().contains("NativeInterface._OnPaidUserStatusChanged(true)") }
        awaitMain(300) { paid() }
        assertTrue(paid())
        assertTrue(BillingDelegate.isPaidUser())
    }
}
