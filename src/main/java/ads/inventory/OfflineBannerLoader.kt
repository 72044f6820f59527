/*
 * Initializes the inventory's presenter, if there is one, with a PresenterConfig built from the
 * given flags and the app's resources, then returns that presenter or null; AdInventoryImpl runs
 * it inside the InitInventory trace.
 */
package ads.inventory

import presenter.AdPresenter
import ads.presenter.PresenterConfig
import com.ixtenix.talkinggingerplayground.R
import app.provider2.LoggerHolder
import org.slf4j.MarkerFactory

class OfflineBannerLoader(
    private val adInventory: AdInventoryImpl,
    private val adsPersonalized: Boolean,
    private val testMode: Boolean,
    private val adProviderProxyFactories: List<Any>
) : () -> AdPresenter? {

    override fun invoke(): AdPresenter? {
        return adInventory.presenter?.also { adPresenter ->
            val resources = adInventory.activity.resources
            // Each name in the offline-banner array is resolved to a drawable id; getIdentifier
            // returns 0 for names it cannot find, and those are dropped, so two names of which one
            // is missing give a one-element list.
            val offlineImageRes = resources.getStringArray(R.array.felis_ads_offline_banners).mapNotNull { name ->
                resources.getIdentifier(name, "drawable", adInventory.activity.packageName).takeIf { it != 0 }
            }
            val config = PresenterConfig(
                adsPersonalized = adsPersonalized,
                testMode = testMode,
                smartBannerEnabled = resources.getBoolean(R.bool.felis_ads_smart_banner_enabled),
                loggingEnabled = resources.getBoolean(R.bool.felis_third_party_analytics_logging),
                offlineImageRes = offlineImageRes,
                adProviderProxyFactories = adProviderProxyFactories
            )
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Inventory")
            config.toString()
            val appContext = adInventory.activity.applicationContext
            adPresenter.initialize(appContext, config)
        }
    }
}
