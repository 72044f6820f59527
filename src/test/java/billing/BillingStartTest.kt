package billing

import com.ixtenix.felis.billing.api.BillingDelegate
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProductImpl
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import start.StartRunner
import com.ixtenix.sabretooth.SabretoothApplication

/**
 * J18/J19 through the real start: Robolectric creates the providers from the manifest, FelisBillingInitProvider loads
 * GoogleBilling through META-INF/services. The Play store is absent, so the catalogue load fails and the user stays
 * unpaid. A purchase that the test itself hands in: PurchaseJobTest.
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
}
