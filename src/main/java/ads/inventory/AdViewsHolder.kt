/*
 * Bundles banner, interstitial and medium-rectangle ad objects in one holder that also acts as an
 * inventory listener.
 */
package ads.inventory

import ads.interstitial.InterstitialAds
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.ads.mrec.MediumRectangle

internal class AdViewsHolder(
    val banner: Banner,
    val interstitial: InterstitialAds,
    val mediumRectangle: MediumRectangle
) : AdInventory.InventoryListener
