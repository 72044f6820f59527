/*
 * Feeds Play Billing Purchase objects, built from raw purchase JSON, to toPurchase and checks the
 * fields of the app's purchase. The first JSON has an orderId, a single productId and
 * purchaseState 4. The second has no orderId, names its product in a productIds array and has
 * purchaseState 0.
 */
package billing

import billing.mapping2.toPurchase
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import com.ixtenix.felis.billing.api.Purchase as ApiPurchase

/** J19: what the Play Billing library hands in becomes the app's purchase (pending, promotional). */
@RunWith(StartRunner::class)
class StorePurchaseMappingTest {

    @Test
    fun pendingStateAndPromotionalPurchasesAreRecognised() {
        // purchaseState 4 must map to Pending, and the orderId becomes the transactionId.
        val pending = Purchase("""{"orderId":"GPA.1","productId":"coins","purchaseToken":"tok-1","purchaseState":4}""", "sig").toPurchase()
        assertEquals("coins", pending.productId)
        assertEquals("GPA.1", pending.transactionId)
        assertEquals("tok-1", pending.token)
        assertEquals(ApiPurchase.State.Pending, pending.state)
        assertFalse(pending.isPromotional)

        // This JSON has no orderId and gives the product only in the productIds array; the mapping
        // must still take "unlock_all" as the product id.
        val promo = Purchase("""{"productIds":["unlock_all"],"purchaseToken":"tok-2","purchaseState":0}""", "sig").toPurchase()
        assertEquals("unlock_all", promo.productId)
        assertEquals(ApiPurchase.State.Purchased, promo.state)
        // The purchase without an orderId must come out promotional, unlike the first one.
        assertTrue(promo.isPromotional)
    }
}
