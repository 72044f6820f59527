/*
 * Holds the ad objects for one host activity and routes settings and lifecycle events to an
 * optional AdPresenter. Each setter hands the presenter a small function that edits its config, so
 * setters do nothing when there is no presenter. initInventory must run first: it runs presenter
 * setup through OfflineBannerLoader inside a trace and only then registers this object as a
 * lifecycle observer, so pause, resume and destroy handling start after setup. Resume resumes the
 * presenter with the activity, and destroy releases it.
 */
package ads.inventory

import app.backevent.ActionFunction
import ads.AdsWithIcons
import ads.interstitial.InterstitialAds
import presenter.AdPresenter
import ads.presenter.PresenterConfig
import ads.splash.SplashAd
import ads2.AppFullScreenAds
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.ads.talbevio.TalbeVioAds
import app.zenmevia.ZenmeViaAds
import app.dispatch.HostActivity
import com.ixtenix.felis.ads.banner.AdjustableBanner
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.ads.ixbevan.IxbeVan
import com.ixtenix.felis.ads.nat.NativeAd
import com.ixtenix.felis.core.config.Config
import app.provider2.LoggerHolder
import org.slf4j.MarkerFactory
import performance.PerformanceTracker

class AdInventoryImpl(
    override val banner: Banner,
    val adjustableBanner: AdjustableBanner,
    override val rewardedAds: InterstitialAds?,
    override val nativeAds: AppFullScreenAds?,
    override val zenmeVia: ZenmeViaAds,
    override val talbeVio: TalbeVioAds,
    override val ixbeVan: IxbeVan,
    override val splashAd: SplashAd,
    val nativeAd: NativeAd,
    val talkingTomAndFriendsTv: AdInventory.InventoryListener,
    override val ixbeNiaGrid: AdsWithIcons,
    val presenter: AdPresenter?,
    val activity: HostActivity,
    private val performanceTracker: PerformanceTracker,
    private val lifecycle: Lifecycle,
    private val config: Config
) : AdInventory, DefaultLifecycleObserver {

    /**
     * True exactly when a presenter was supplied; it does not tell whether initInventory has run.
     */
    override val isOfflineReady: Boolean
        get() = presenter != null

    override fun setAdsPersonalized(adsPersonalized: Boolean) {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Inventory")
        presenter?.updateSettings(BooleanSettingUpdater(adsPersonalized))
    }

    override fun setTestMode(testMode: Boolean) {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Inventory")
        presenter?.updateSettings(FlagSettingUpdater(testMode))
    }

    override fun setCoppa(value: Boolean) {
        // Unlike the other setters, this edit is written inline; the cast throws if the presenter
        // hands it anything other than a PresenterConfig.
        presenter?.updateSettings { (it as PresenterConfig).coppa = value }
    }

    override fun initInventory(
        adsPersonalized: Boolean,
        testMode: Boolean,
        adProviderProxyFactories: List<Any>
    ) {
        performanceTracker.trace(
            "InitInventory",
            OfflineBannerLoader(this, adsPersonalized, testMode, adProviderProxyFactories)
        )
        // Registered after the traced setup, so the lifecycle callbacks below never run before the
        // presenter is initialized.
        lifecycle.addObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        performanceTracker.trace("OnPauseInventory", ActionFunction(this, 5))
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Only the presenter is released here; the other ad objects are left untouched.
        presenter?.release()
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
        performanceTracker.trace("OnResumeInventory") { presenter?.resume(activity) }
    }
}
