package ads

import com.ixtenix.felis.ads.FullScreenAds
import com.ixtenix.inventory.api.core.AdIconData

/**
 * Adds nullable ad icon data on top of full screen ads.
 */
interface AdsWithIcons : FullScreenAds {
    val adIcons: List<AdIconData>?

    /** The loaded icons, under the name the game wall binding's send step reads them. */
    fun loadedIconAds(): List<AdIconData>? = adIcons
}
