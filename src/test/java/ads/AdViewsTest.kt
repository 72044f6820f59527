package ads

import testing.waitFor
import ads.inventory.AdInventoryHolder
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner

/** J22: banner, dream bubble and icon ads of the inventory, shown through the mediation SDK (its stand-in). */
@RunWith(StartRunner::class)
class AdViewsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            backend.Backend.start()
        }
    }

    @Test
    fun bannerDreamBubbleAndIconAdsShow() {
        val activity = AdInventoryTest.onlineActivity()
        val inventory = AdInventoryHolder.inventoryFor(activity)
        inventory.initInventory(adsPersonalized = true, testMode = true, adProviderProxyFactories = emptyList())

        val bannerSlot = FrameLayout(activity)
        val bannerHost = RelativeLayout(activity).apply { addView(bannerSlot) }
        var bannerShownBy: String? = null
        inventory.banner.show(bannerHost, onShown = { bannerShownBy = it })
        waitFor { bannerShownBy != null }
        assertEquals(1, bannerSlot.childCount)
        inventory.banner.hide()
        waitFor { bannerSlot.childCount == 0 }

        val bubbleSlot = FrameLayout(activity)
        val bubbleHost = FrameLayout(activity).apply { addView(bubbleSlot) }
        var bubbleLoaded = false
        var bubbleShown = false
        inventory.ixbeVan.load({ bubbleLoaded = true })
        waitFor { bubbleLoaded }
        inventory.ixbeVan.show(bubbleHost, { bubbleShown = true })
        waitFor { bubbleShown && bubbleSlot.childCount == 1 }
        inventory.ixbeVan.hide()
        waitFor { bubbleSlot.childCount == 0 }

        var iconsLoaded = false
        inventory.ixbeNiaGrid.load({ iconsLoaded = true })
        waitFor { iconsLoaded }
        assertTrue(inventory.ixbeNiaGrid.adIcons!!.isNotEmpty())
    }
}
