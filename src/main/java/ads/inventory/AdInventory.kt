/*
 * Declares what an activity's ad inventory offers: one accessor per ad object, an
 * offline-readiness flag, setters for ad personalization, test mode and child-directed treatment,
 * and a one-time setup that takes those flags with a list of proxy factories.
 */
package ads.inventory

import ads.AdsWithIcons
import ads.interstitial.InterstitialAds
import ads.splash.SplashAd
import ads2.AppFullScreenAds
import app.ads.talbevio.TalbeVioAds
import app.zenmevia.ZenmeViaAds
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.ads.ixbevan.IxbeVan

interface AdInventory {

    interface InventoryListener

    val nativeAds: AppFullScreenAds?
    val splashAd: SplashAd
    val rewardedAds: InterstitialAds?
    val ixbeVan: IxbeVan
    val banner: Banner
    val zenmeVia: ZenmeViaAds
    val talbeVio: TalbeVioAds
    val ixbeNiaGrid: AdsWithIcons
    val isOfflineReady: Boolean
    
    fun setAdsPersonalized(adsPersonalized: Boolean)

    fun setTestMode(testMode: Boolean)

    /** Child-directed (COPPA) treatment of the ads. */
    fun setCoppa(value: Boolean)
    
    fun initInventory(adsPersonalized: Boolean, testMode: Boolean, adProviderProxyFactories: List<Any>)
}
