package ads

import testing.waitFor
import ads.inventory.AdInventoryHolder
import androidx.fragment.app.FragmentActivity
import app.feedback.Callback
import backend.Backend
import cache.CachePool
import kotlinx.coroutines.runBlocking
import loader.CreativeLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.shadows.ShadowDialog
import promo.PromoCreativeData
import promo.PromoCreativeHandler

/** J24: manual news through the inventory, and a news creative prepared from the backend's placeholder images. */
@RunWith(StartRunner::class)
class NewsAdsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun manualNewsShowsACampaignAndACreativeIsPrepared() {
        val activity = AdInventoryTest.onlineActivity()
        val inventory = AdInventoryHolder.inventoryFor(activity)
        inventory.initInventory(adsPersonalized = true, testMode = true, adProviderProxyFactories = emptyList())

        var loaded = false
        inventory.talbeVio.load({ loaded = true })
        waitFor { loaded }
        assertTrue(runBlocking { inventory.talbeVio.isEnabled() })
        assertTrue(inventory.talbeVio.getCampaignName() != null)
        var closed = false
        assertTrue(inventory.talbeVio.show(onClosed = { _, _ -> closed = true }))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { closed }

        val creative = PromoCreativeData().apply {
            creativeId = "news-1"
            backgroundImageUrl = Backend.url + "/promo/creative/news-1-background.png?w=16&h=9"
            overlayImageUrl = Backend.url + "/promo/creative/news-1-overlay.png?w=8&h=8"
        }
        val handler = PromoCreativeHandler(creative, CreativeLoader().apply { cache = CachePool(6) }, activity.cacheDir.path + "/promocreatives")
        var result: String? = null
        handler.load(object : Callback<Any?> {
            override fun onStarted() {}
            override fun onSuccess(data: Any?) {
                result = "success"
            }
            override fun onCancelled() {
                result = "cancelled"
            }
            override fun onError(e: Exception) {
                result = "error $e"
            }
        }, false)
        waitFor { result != null }
        assertEquals("success", result)
        assertTrue(handler.isReady())
    }
}
