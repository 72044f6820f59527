/*
 * Runs the store flow through the real start under SabretoothApplication and the test backend. The
 * engine asks for its catalogue through BillingBinding, and the test reads the app's answers back
 * from UnityPlayer's sent messages. A buy then starts. A navigation destination listener records
 * that the progress dialog was shown and that it is no longer current once the failure message has
 * arrived.
 */
package billing

import app.navigation.NavigationImpl
import backend.Backend
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.billing.api.BillingDelegate
import com.ixtenix.sabretooth.SabretoothApplication
import com.ixtenix.talkinggingerplayground.R
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import start.StartRunner
import testing.awaitMain
import testing.markOnline

/**
 * J18-J20 through the real start, with the Play store installed (it has no payment method): the engine asks for its
 * catalogue, the app (GoogleBilling, loaded through META-INF/services) loads it from the store and sends it to the
 * engine with the store's prices; a buy the store refuses reaches the engine as failed, with the progress dialog over
 * the game while the buy runs and gone once it has failed.
 */
@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class BillingStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    /**
     * Returns the argument of the most recent NativeInterface message with this name, meaning the
     * text after the first parenthesis minus the closing one, or null if none was sent.
     */
    private fun message(name: String) = UnityPlayer.getSentMessages()
        .lastOrNull { it.startsWith("NativeInterface.$name(") }?.substringAfter('(')?.dropLast(1)

    @Test
    fun engineGetsTheStoresCatalogueAndABuyTheStoreRefusesFails() {
        markOnline()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val store = UnityPlayer.callActivity("getPurchaseManagerWrapper") as BillingBinding
        // Each entry pairs a product id with a type number; the asserts below expect the answer in
        // the same order, with coins at index 0.
        store.startLoadingStoreDataWithType("""[{"id":"coins","t":0},{"id":"removeads","t":1},{"id":"vip_subscription","t":2}]""")
        // The catalogue arrives asynchronously, so the test waits for the message rather than
        // reading it at once.
        awaitMain(200) { message("_OnStoreDataLoad") != null }
        // If no message came, the empty-array fallback makes the length assert fail plainly rather
        // than throwing on null.
        val products = JSONArray(message("_OnStoreDataLoad") ?: "[]")
        assertEquals(3, products.length())
        val coins = products.getJSONObject(0)
        assertEquals("coins", coins.getString("id"))
        assertEquals(4.99, coins.getDouble("price"), 0.001)
        assertEquals("€4.99", coins.getString("formattedPrice"))
        assertEquals("EUR", coins.getString("currencyId"))
        assertEquals(15.99, products.getJSONObject(2).getDouble("price"), 0.001)

        // the store has no payment method: the buy fails, and the engine is told; the progress dialog shows meanwhile
        val navController = (activity.navigation as NavigationImpl).navController
        val progress = R.id.felis_navigation_progress_dialog
        val shown = mutableListOf<Int>()
        // The listener is added before the buy so that a destination shown only briefly is still
        // captured.
        navController.addOnDestinationChangedListener { _, destination, _ -> shown += destination.id }
        store.startBuying("coins")
        awaitMain(200) {
            // All three must hold: the fail message sent, the progress destination seen, and it no
            // longer current; waiting on the message alone could assert before the dialog closes.
            message("_OnBuyFail") != null && progress in shown && navController.currentDestination?.id != progress
        }
        assertTrue(progress in shown)
        assertNotEquals(progress, navController.currentDestination?.id)
        val failed = JSONObject(message("_OnBuyFail") ?: "{}")
        assertEquals("coins", failed.optString("id"))
        // cancelled false marks the store refusing the buy, as distinct from the player cancelling
        // it.
        assertFalse(failed.getBoolean("cancelled"))
        // The failed buy must leave the user unpaid.
        assertFalse(BillingDelegate.isPaidUser())
    }
}
