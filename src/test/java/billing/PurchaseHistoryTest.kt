/*
 * Calls HistoryRepository's addPurchaseHistoryRecord directly, backed by the
 * "FelisBillingCoreCloud" preferences. It adds 101 distinct verified purchases and then repeats
 * one of them. The list read back must hold 100 entries, newest first, with no duplicate and with
 * the verification data removed. The coordinator handed to the repository is a stub, so no store
 * connection is involved.
 */
package billing

import app.billing.purchase.PurchaseCoordinator
import app.billing.verification.ProcessorState
import app.billing.verification.VerificationState
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import com.ixtenix.felis.billing.core.repository.addPurchaseHistoryRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import testing.MoshiJson

/** J19: verified purchases go to the cloud-backed history: newest first, no duplicates, at most 100, no verification data. */
@RunWith(StartRunner::class)
class PurchaseHistoryTest {

    private val json = MoshiJson()

    /**
     * The coordinator stub runs every block at once in the caller's coroutine and ignores update
     * listeners.
     */
    private val store = object : PurchaseCoordinator {
        override suspend fun <T> runSuspending(block: suspend () -> T): T = block()
        override fun registerUpdateListener(listener: PurchaseCoordinator.UpdateListener) = Unit
    }

    @Test
    fun historyKeepsTheNewestHundredWithoutDuplicates() = runBlocking {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FelisBillingCoreCloud", 0)
        val history = HistoryRepository(json, store, { prefs }, Dispatchers.IO)
        val coins = InAppProductDetails("coins", InAppProductType.Consumable, "0,99 €", 0.99, null, null, "EUR")
        fun purchase(token: String) = Purchase(
            productId = "coins", transactionId = "GPA.$token", token = token, payload = null,
            processorState = ProcessorState.ConfirmedOnStore, verificationState = VerificationState.Verified,
            verificationData = PurchaseVerificationDataImpl(true), isPromotional = false, custom = null,
        )

        // This adds tokens t0 to t100, oldest first; with a cap of 100, adding t100 pushes out t0.
        repeat(101) { history.addPurchaseHistoryRecord(coins, purchase("t$it")) }
        // t50 is already held. Since t100 must still be first afterwards and the size stays 100,
        // the repeat neither becomes the newest entry nor adds a second t50.
        history.addPurchaseHistoryRecord(coins, purchase("t50"))

        val stored = history.getHistoryFromPrefs()
        assertEquals(100, stored.size)
        assertEquals("t100", stored.first().purchase.token)
        // t1 is the oldest survivor, because t0 fell off when the 101st record went in.
        assertEquals("t1", stored.last().purchase.token)
        // Every purchase was added with PurchaseVerificationDataImpl(true), so a null here means
        // the history stores records without their verification data.
        assertNull(stored.first().purchase.verificationData)
    }
}
