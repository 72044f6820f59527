/*
 * Extends the full-screen ads contract with a setup step that takes the ads component.
 */
package ads.inventory

import app.injection.AdsComponent
import com.ixtenix.felis.ads.FullScreenAds

interface FullScreenAdsComponent : FullScreenAds {
    fun setUp(component: AdsComponent)
}
