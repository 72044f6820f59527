/*
 * Drives interstitial ads on top of FullScreenAdsBase. It names the events that trigger an
 * automatic reload and derives the reload delay from the last dismissal time. It hands loading and
 * showing to the presenter's ad unit. Both getLoadDelay and isInForeground use the same
 * clampTimeLeft result over dismissedTime, the configured nextLoadDelay and now().
 */
package ads.interstitial2

import ads.interstitial.InterstitialAds
import ads.inventory.AdEventType
import ads.inventory.FullScreenAdsBase
import android.app.Activity
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.session.Session
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter

class InterstitialAdController : FullScreenAdsBase(), InterstitialAds {

    override fun getAutoLoadEvents(): Set<AdEventType> = setOf(
        AdEventType.OnResume,
        AdEventType.OnLoadFailed
    )

    override suspend fun getLoadDelay(): Long {
        // A missing ads config or interstitial section counts as a zero nextLoadDelay.
        val timeLeft = clampTimeLeft(
            timings.dismissedTime,
            ads?.interstitial?.nextLoadDelay ?: 0L,
            now()
        )
        // Flooring at zero keeps the returned delay from ever being negative.
        return maxOf(timeLeft, 0L)
    }

    override val cooldownRemaining: Long get() = 0L
    /**
     * True only while the same time-left value used for the load delay is still above zero.
     */
    override fun isInForeground(): Boolean =
        clampTimeLeft(timings.dismissedTime, ads?.interstitial?.nextLoadDelay ?: 0L, now()) > 0L

    override fun AdPresenter.loadAdUnit(activity: Activity?, callback: AdLoadCallback): Unit? {
        // The safe call yields null when adUnit is null, so no load happens.
        return adUnit?.load(activity, callback)
    }

    override fun Session.onAdShown() {
        session.setScene(Session.Scene.Interstitial)
    }

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener): Unit? {
        return adUnit?.show(activity, callback)
    }
}
