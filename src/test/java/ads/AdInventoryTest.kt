package ads

import testing.waitFor
import ads.inventory.AdInventoryHolder
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.shadows.ShadowDialog
import testing.markOnline

/** J21: the activity's ad inventory loads and shows full-screen ads through the mediation SDK (its stand-in). */
@RunWith(StartRunner::class)
class AdInventoryTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            backend.Backend.start()
        }

        /** The device online (Robolectric's network lacks the validated capability until told), then the activity. */
        fun onlineActivity(): FragmentActivity {
            markOnline()
            return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        }
    }

    @Test
    fun interstitialRewardedAndSplashLoadShowAndClose() {
        val activity = onlineActivity()
        val inventory = AdInventoryHolder.inventoryFor(activity)
        inventory.initInventory(adsPersonalized = true, testMode = true, adProviderProxyFactories = emptyList())
        assertTrue(inventory.isOfflineReady)

        for (ads in listOf(inventory.interstitialAds!!, inventory.rewardedAds!!, inventory.splashAd)) {
            var loaded = false
            ads.load({ loaded = true }, {})
            waitFor { loaded }
            val closed = mutableListOf<String>()
            assertTrue(ads.show(onClosed = { provider, _ -> closed += provider }))
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog().dismiss()
            waitFor { closed.isNotEmpty() }
            assertEquals(listOf("navidad-placeholder"), closed)
        }
    }
}
