/*
 * Checks PurchaseGuard's monthly spend total, kept in the "FelisBillingCore" preferences. The
 * preferences are seeded with last month's index and a total of 50, so the guard must start this
 * month from 0. The guard is built around a PurchaseNotifier. Three Completed results for a 2.0
 * EUR product then go straight to the notifier's purchase listeners: Purchased, Pending and
 * Purchased again.
 */
package billing

import app.billing.purchase.PurchaseGuard
import app.billing.purchase.PurchaseNotifier
import billing3.PurchaseState
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import dagger.Lazy
import felis.billing.purchase.PurchaseImpl
import felis.billing.purchase.StoreIapProductImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** J19 spend guard: completed (not pending) purchases add their price to the month's total; a new month starts at 0. */
@RunWith(StartRunner::class)
class PurchaseGuardTest {

    @Test
    fun spendingIsTotalledPerMonth() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FelisBillingCore", 0)
        // This gives the previous month's index with wrap-around: in January (0) it is (0 + 11) %
        // 12 = 11, December; in May (4) it is 3.
        val lastMonth = (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12
        // commit writes synchronously, so the seeded month and total are in the preferences before
        // the guard reads them.
        prefs.edit().putInt("PurchaseGuard.currentMonth", lastMonth).putFloat("PurchaseGuard.wasted", 50f).commit()
        val notifier = PurchaseNotifier(CoroutineScope(Dispatchers.Unconfined))
        // The guard is not kept, because the test only observes it through the notifier's
        // listeners and the preferences it writes.
        PurchaseGuard(notifier, Lazy { prefs })
        val coins = StoreIapProductImpl("coins", InAppProduct.InAppProductType.Consumable, "2 €", 2.0, null, null, "EUR", null)

        fun complete(state: Purchase.State) = notifier.purchaseListeners.forEach {
            it.onPurchaseResult(PurchaseState.Completed(coins, PurchaseImpl(state, null, false, false, "GPA.1")))
        }
        complete(Purchase.State.Purchased)
        complete(Purchase.State.Pending)
        complete(Purchase.State.Purchased)

        // Worked: the 50 from last month is dropped when the month changes, then 2.0 + 2.0 for the
        // two Purchased results gives 4, and the Pending one adds nothing.
        assertEquals(4f, prefs.getFloat("PurchaseGuard.wasted", -1f), 0.001f)
    }
}
