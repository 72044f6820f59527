/*
 * Gathers the ad inventories behind the Inventory interface and ties the optional AdProvider
 * controller to an Activity lifecycle and to config changes. The constructor registers the object
 * on the lifecycle and subscribes adsObserver to the ads LiveData built from config. Each non-null
 * value becomes an onAdsChanged call. Resume and pause are forwarded to the controller inside
 * performance tracking, and destroy unsubscribes the observer. Without a controller these forwards
 * do nothing and isAdControllerAvailable is false.
 */
package com.ixtenix.felis.inventory

import adprovider.AdProvider
import adservice.AdProviderService
import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import zenmevia.ZenmeVia
import bannernews.BannerNews
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.inventory.banner.AdjustableBanner
import com.ixtenix.felis.inventory.banner.Banner
import com.ixtenix.felis.inventory.ixbevan.IxbeVan
import com.ixtenix.felis.inventory.nat.NativeInventory
import interstitial.InterstitialRepository
import talbevio.TalbeVio
import performance.PerformanceTracker
import splashad.SplashAd

internal class InventoryImpl(
    override val banner: Banner,
    private val adjustableBanner: AdjustableBanner,
    override val interstitialRepository: InterstitialRepository?,
    override val bannerNews: BannerNews?,
    override val zenmeVia: ZenmeVia,
    override val talbeVio: TalbeVio,
    override val ixbeVan: IxbeVan,
    override val splashAd: SplashAd,
    private val nativeInventory: NativeInventory,
    private val talkingTomAndFriendsTv: Inventory.TalkingTomAndFriendsTvListener,
    private val adController: AdProvider?,
    override val adProviderService: AdProviderService,
    private val activity: Activity,
    private val performanceTracker: PerformanceTracker,
    lifecycle: Lifecycle,
    config: Config,
) : Inventory, DefaultLifecycleObserver {

    private val adsLiveData = config.asLiveData { getAds() }
    /**
     * The observer is typed Any? so that any ads value fits. Only the null check matters; the
     * value itself is never read.
     */
    private val adsObserver = Observer<Any?> {
        if (it != null) {
            adController?.onAdsChanged()
        }
    }

    init {
        lifecycle.addObserver(this)

        // observeForever has no owner, so the observer is removed when the lifecycle is destroyed. A null
        // ads value is ignored, and the controller hears only about non-null changes.
        adsLiveData.observeForever(adsObserver)
    }

    override fun onCreate(owner: LifecycleOwner) = Unit

    override fun onResume(owner: LifecycleOwner) {
        performanceTracker.trackAction("OnResumeInventory") {
            adController?.resume(activity)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        performanceTracker.trackAction("OnPauseInventory") {
            adController?.pause(activity)
        }
    }

    override fun onStart(owner: LifecycleOwner) = Unit
    override fun onStop(owner: LifecycleOwner) = Unit
    override fun onDestroy(owner: LifecycleOwner) {
        // This pairs with observeForever in init. Without it, the LiveData would keep a reference
        // to this observer, and through it to the controller, after the activity is gone.
        adsLiveData.removeObserver(adsObserver)
    }

    override val isAdControllerAvailable: Boolean
        get() = adController != null
}
