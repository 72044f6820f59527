/*
 * Checks PurchaseNotifier's one-purchase-at-a-time gate. setPendingPurchase succeeds only while
 * nothing is pending. A product load reported meanwhile is held back from the pendingPurchases
 * listeners. Once a failure is notified and the pending product cleared, the held load is
 * delivered and the failure reaches the purchase listeners. The Unconfined dispatcher runs the
 * notifier's coroutines in the calling thread up to their first suspension, so asserts can follow
 * each call directly.
 */
package billing

import app.billing.purchase.PurchaseNotifier
import billing3.ProductDetails
import billing3.PurchaseState
import billing3.Result
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.api.InAppProductImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J19: one purchase at a time; store results queued meanwhile reach the listeners once it ends. */
class PurchaseNotifierTest {

    @Test
    fun secondPurchaseIsRefusedAndQueuedResultsWaitForThePendingOne() {
        val notifier = PurchaseNotifier(CoroutineScope(Dispatchers.Unconfined))
        val coins = InAppProductImpl("coins", InAppProductType.Consumable)
        val loads = mutableListOf<List<ProductDetails>>()
        val results = mutableListOf<PurchaseState>()
        notifier.pendingPurchases += Billing.ProductsListener { loads += it }
        notifier.addListener { results += it }

        assertTrue(notifier.setPendingPurchase(coins))
        // "gems" is refused because "coins" is still pending.
        assertFalse(notifier.setPendingPurchase(InAppProductImpl("gems", InAppProductType.Consumable)))

        notifier.loadedProducts(emptyList())
        // The load is held back while "coins" is pending, even though it is an empty list.
        assertTrue(loads.isEmpty())

        notifier.notifyPurchaseFailed(coins, Result.Empty)
        notifier.updatePendingProduct(null)
        // Clearing the pending product releases the held load exactly once.
        assertEquals(1, loads.size)
        // The purchase listener got exactly one result: the failure, carrying Result.Empty as its
        // reason.
        assertTrue((results.single() as PurchaseState.Failed).reason is Result.Empty)
        // With the pending product cleared, the gate opens again for a new purchase.
        assertTrue(notifier.setPendingPurchase(coins))
    }
}
