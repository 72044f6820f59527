/*
 * Tests FelisBillingBinding in isolation. A fake Billing captures the products and purchase
 * listeners the binding registers, so the test can push store answers straight into them. A
 * messenger records every engine message as object, method and data, and an anti-addiction
 * RemoteConfig answers the price limit from a flag. RecordingAnalytics counts events. Everything
 * runs on Dispatchers.Unconfined, so each call's messages are recorded before the next line runs,
 * and the binding is used only after its lifecycle reaches STARTED.
 */
package billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.billing.felis.FelisBillingBinding
import app.compliance.userdata.AntiAddictionUserData
import app.compliance.userdata.RemoteConfig
import billing3.PurchaseState
import billing3.Result
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import felis.billing.purchase.PurchaseImpl
import felis.billing.purchase.StoreIapProductImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import messaging.EngineMessenger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import testing.RecordingAnalytics

/**
 * J20: the engine's billing calls and the NativeInterface messages the binding sends back for store answers that the
 * Play store stand-in does not give (a buy the user cancels, refunds, the anti-addiction limit, a repeated catalogue)
 * and the IAP analytics events. The store's own answers reach the engine from the start: BillingStartTest,
 * PurchaseJobTest, PaidPurchaseJobTest.
 */
@RunWith(StartRunner::class)
class EngineBillingBindingTest {

    /**
     * Each entry holds object name, method name and payload; postMessage routes through
     * sendMessage with NativeInterface, so both paths land here.
     */
    private val sent = mutableListOf<Triple<String, String, String>>()
    /**
     * Filled when the binding registers its listener; the tests call these with !!, so they depend
     * on registration having happened by the time startedBinding returns.
     */
    private var products: Billing.ProductsListener? = null
    private var purchases: Billing.PurchaseListener? = null

    /** The store side as the binding sees it: the test hands it the store's answers through the listeners. */
    private val store = object : Billing {
        override fun load(value: Context) = Unit
        override fun handleIntent(intent: Intent) = Unit
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
        override fun queryProducts(products: List<InAppProduct>) = Unit
        override fun isAvailable() = false
        override fun isSubscriptionCenterAvailable() = false
        override fun addProductsListener(listener: Billing.ProductsListener) { products = listener }
        override fun removeProductsListener(listener: Billing.ProductsListener) { products = null }
        // Counts each buy that gets past the binding's own checks to the store, and always reports
        // the launch as started.
        override fun purchase(activity: Activity, product: InAppProduct, custom: String?): Boolean { bought++; return true }
        override fun consume(product: InAppProduct) = Unit
        override fun isPaidUser() = false
        override fun addPurchaseListener(listener: Billing.PurchaseListener) { purchases = listener }
        override fun removePurchaseListener(listener: Billing.PurchaseListener) { purchases = null }
        override fun addAvailabilityListener(listener: Billing.AvailabilityListener) = Unit
        override fun removeAvailabilityListener(listener: Billing.AvailabilityListener) = Unit
        override fun openSubscriptionCenter(activity: Activity, custom: String?) = Unit
        override fun bindActivity(activity: FragmentActivity) = Unit
    }

    private val analytics = RecordingAnalytics()

    private val messenger = object : EngineMessenger {
        override fun sendMessage(objectName: String, methodName: String, data: String) { sent += Triple(objectName, methodName, data) }
        override fun postMessage(method: String, params: String) = sendMessage("NativeInterface", method, params)
        override fun flush() = Unit
        override fun close() = Unit
        override fun onEngineReady() = Unit
        override fun onMessengerReady() = Unit
    }

    /**
     * Read by isItemPriceExceedingLimit at each buy, so flipping it between two buys changes the
     * answer for the second.
     */
    private var overLimit = false
    private val blockedPurchases = mutableListOf<String>()

    /** The anti-addiction service: the price limit the test sets; a blocked purchase is recorded. */
    private val antiAddiction = object : RemoteConfig {
        override fun load(value: Unit) = Unit
        override fun getVisibility(): StateFlow<Boolean>? = null
        override suspend fun showDialog(fragmentActivity: FragmentActivity) = Unit
        override fun showFragment(fragmentActivity: FragmentActivity, position: Int) = Unit
        override fun hideDialog(fragmentActivity: FragmentActivity) = Unit
        override suspend fun getUserData(): AntiAddictionUserData? = null
        override suspend fun onPause(fragmentActivity: FragmentActivity) = Unit
        override suspend fun onResume(fragmentActivity: FragmentActivity) = Unit
        // In the limit test this is reached only for the buy over the limit, so the list holds
        // that buy's id.
        override fun onPurchase(fragmentActivity: FragmentActivity, item: Boolean, iapId: String) { blockedPurchases += iapId }
        // An adult age group and no monthly limit leave the item price check as the only answer
        // that can block a buy.
        override suspend fun isAdultAgeGroup() = true
        override suspend fun isItemPriceExceedingLimit(price: Double) = overLimit
        override suspend fun hasReachedMonthlyLimit(price: Double) = false
        override fun getStatus(): StateFlow<RemoteConfig.Status>? = null
    }

    /**
     * Declared after store, but store reads it only when purchase runs, by which point this
     * initialiser has run.
     */
    private var bought = 0

    /**
     * Unconfined runs the binding's coroutines inline on the test thread, so no dispatcher has to
     * be advanced.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    private fun startedBinding(): FelisBillingBinding {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A separate LifecycleOwner lets the test set the state itself; createUnsafe skips the
        // registry's main-thread check.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry.createUnsafe(this)
            override val lifecycle: Lifecycle get() = registry
        }
        val binding = FelisBillingBinding(
            owner.lifecycle, activity, scope, store, messenger, analytics, antiAddiction, Dispatchers.Unconfined,
        )
        // The state is raised after the binding is constructed so it observes the move to STARTED;
        // the tests use the captured listeners only after this.
        owner.registry.currentState = Lifecycle.State.STARTED
        return binding
    }

    /**
     * A consumable priced 0.99 in EUR, carrying the given purchase, or none when null is passed.
     */
    private fun coins(purchase: Purchase?) = StoreIapProductImpl(
        "coins", InAppProduct.InAppProductType.Consumable, "0,99 €", 0.99, null, null, "EUR", purchase,
    )

    /**
     * A purchased state whose acknowledged flag varies per test; the order id and other fields
     * stay fixed.
     */
    private fun purchased(acknowledged: Boolean) =
        PurchaseImpl(Purchase.State.Purchased, null, acknowledged, false, "GPA.1")

    @Test
    fun aCancelledBuyIsToldApartFromAStoreErrorAndABuyIsTracked() {
        startedBinding()
        // An unacknowledged purchase on the loaded product makes the first load report
        // _OnBuyComplete after _OnStoreDataLoad, while the acknowledged case in the last test
        // reports only the load.
        products!!.onProductsReceived(listOf(coins(purchased(acknowledged = false))))
        // Result.Empty counts as the user cancelling and Result.Error as a store failure; both
        // send _OnBuyFail, told apart by the cancelled field.
        purchases!!.onPurchaseResult(PurchaseState.Failed(coins(null), Result.Empty))
        purchases!!.onPurchaseResult(PurchaseState.Failed(coins(null), Result.Error(Exception("store"))))

        assertEquals(listOf("_OnStoreDataLoad", "_OnBuyComplete", "_OnBuyFail", "_OnBuyFail"), sent.map { it.second })
        // cancelled by the user (empty result) vs. a store error
        assertEquals(true, JSONObject(sent[2].third).getBoolean("cancelled"))
        assertEquals(false, JSONObject(sent[3].third).getBoolean("cancelled"))
        // Only the completed buy yields an external analytics event; the two failures add none.
        assertEquals(1, analytics.externalEvents.size)
    }

    @Test
    fun aPurchaseOverTheAntiAddictionLimitFailsBeforeTheStore() {
        val binding = startedBinding()
        // Under the limit the buy reaches the store, so bought becomes 1 and no message is sent.
        binding.startBuying("coins")
        overLimit = true
        // Over the limit the binding stops before the store: bought stays 1, onPurchase receives
        // the id, and the engine gets a cancelled _OnBuyFail.
        binding.startBuying("coins")
        assertEquals(1, bought)
        assertEquals(listOf("coins"), blockedPurchases)
        assertEquals("_OnBuyFail", sent.single().second)
        assertEquals(true, JSONObject(sent.single().third).getBoolean("cancelled"))
    }

    @Test
    fun onlyANonConsumableThatExpiresIsARefund() {
        startedBinding()
        val purchase = purchased(acknowledged = true)
        // A cancelled consumable sends nothing, even with an acknowledged purchase attached.
        purchases!!.onPurchaseResult(PurchaseState.Cancelled(coins(null), purchase))
        purchases!!.onPurchaseResult(
            PurchaseState.Cancelled(
                StoreIapProductImpl("removeads", InAppProduct.InAppProductType.NonConsumable, "1 €", 1.0, null, null, "EUR", null),
                purchase,
            ),
        )
        // Only the non-consumable removeads yields _OnIapRefundReceived, with the bare product id
        // as data.
        assertEquals(listOf(Triple("NativeInterface", "_OnIapRefundReceived", "removeads")), sent)
    }

    @Test
    fun anAcknowledgedConsumableIsNotReportedAgainOnTheFirstLoad() {
        startedBinding()
        // The purchase is already acknowledged, so the first load reports only the catalogue, with
        // no _OnBuyComplete.
        products!!.onProductsReceived(listOf(coins(purchased(acknowledged = true))))
        assertEquals(listOf("_OnStoreDataLoad"), sent.map { it.second })
    }
}
