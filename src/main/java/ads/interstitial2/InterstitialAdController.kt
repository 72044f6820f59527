package ads.interstitial2

import ads.interstitial.InterstitialAds
import ads.inventory.AdEventType
import ads.inventory.FullScreenAdsBase
import adunit.AdCloseListener
import adunit.AdLoadCallback
import adunit.AdPresenter
import android.app.Activity
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.session.Session

class InterstitialAdController : FullScreenAdsBase(), InterstitialAds {

    override val triggerEvents: Set<AdEventType> = setOf(
        AdEventType.OnResume,
        AdEventType.OnLoadFailed
    )

    /**
     * Never returns a negative delay; if the request delay has already elapsed, loading starts at
     * once.
     */
    override suspend fun getLoadDelay(): Long {
        val timeLeft = clampTimeLeft(
            config,
            ads?.interstitial?.adRequestDelay ?: 0L,
            now()
        )
        return maxOf(timeLeft, 0L)
    }

    /**
     * Interstitials here apply no cooldown of their own; waiting is handled by the load delay.
     */
    override val cooldownRemaining: Long get() = 0L
    /**
     * Stays true while the configured request delay has not run out.
     */
    override val isInForeground: Boolean get() =
        clampTimeLeft(config, ads?.interstitial?.adRequestDelay ?: 0L, now()) > 0L

    override fun AdPresenter.showAdUnit(activity: Activity?, callback: AdLoadCallback): Unit? {
        return adUnit?.show(activity, callback)
    }

    /**
     * Marks the session scene as interstitial so later session logic knows an ad is on screen.
     */
    override fun Session.onAdShown() {
        session.setScene(Session.Scene.Interstitial)
    }

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener): Unit? {
        return adUnit?.showOnMain(activity, callback)
    }
}
