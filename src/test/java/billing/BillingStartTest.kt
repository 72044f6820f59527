package billing

import app.billing.PurchaseRepository
import billing.core.di.BillingComponent
import billing.google.PurchaseUpdateHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.ixtenix.felis.billing.api.BillingDelegate
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProductImpl
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import start.StartRunner
import com.ixtenix.sabretooth.SabretoothApplication

/**
 * J18/J19 through the real start: Robolectric creates the providers from the manifest, FelisBillingInitProvider loads
 * GoogleBilling through META-INF/services. The Play store is absent, so the catalogue load fails and the user stays
 * unpaid; a purchase that the test itself hands to the app's purchase handler is stored with its payload.
 */
@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class BillingStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            backend.Backend.start()
        }
    }

    private val coins = InAppProductImpl("coins", InAppProduct.InAppProductType.Consumable)

    @Test
    fun catalogueFromTheAbsentStoreLeavesTheUserUnpaid() {
        val billing = BillingDelegate.billing
        assertEquals("billing.google.GoogleBilling", billing?.javaClass?.name)
        var received = false
        BillingDelegate.addProductsListener { received = true }
        BillingDelegate.queryProducts(listOf(coins))
        runBlocking { delay(2_000) }
        assertFalse(received)
        assertFalse(BillingDelegate.isPaidUser())
    }

    @Test
    fun purchaseHandedInByTheTestIsStored() = runBlocking {
        val component = BillingComponent.instance
        // the catalogue is cached before the absent store is asked for details
        runCatching { withTimeout(5_000) { component.productRepository.loadProductDetails(listOf(coins)) } }
        component.preferences.savePurchase(coins.id, "{\"t\":\"game\"}")

        val handler = BillingDelegate.billing!!.javaClass.getDeclaredField("purchaseUpdateHandler")
            .apply { isAccessible = true }.get(BillingDelegate.billing) as PurchaseUpdateHandler
        val json = "{\"orderId\":\"GPA.1\",\"packageName\":\"p\",\"productId\":\"coins\",\"purchaseTime\":1," +
            "\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"quantity\":1,\"acknowledged\":false}"
        handler.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            listOf(Purchase(json, "signature")),
        )

        val repository: PurchaseRepository = component.purchaseRepository
        val stored = withTimeout(5_000) {
            var row = repository.getLastCompletedPurchase(coins.id)
            while (row == null) { delay(50); row = repository.getLastCompletedPurchase(coins.id) }
            row
        }
        assertNotNull(stored)
        assertTrue(stored.payload!!.contains("game"))
        assertFalse(BillingDelegate.isPaidUser())
    }
}
