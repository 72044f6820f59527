/*
 * Schedules interstitial ads on the shared full-screen ads base, which supplies the timings,
 * session, config and the presenter's ad unit. This class picks which events trigger automatic
 * loads and computes how long to wait before loading and before showing. Loading and showing go to
 * the presenter's ad unit, and a shown ad marks the session scene as interstitial.
 */
package ads.interstitial

import android.app.Activity
import ads.inventory.AdEventType
import ads.inventory.FullScreenAdsBase
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter
import com.ixtenix.felis.core.session.Session

class InterstitialAdsImpl : FullScreenAdsBase(), InterstitialAds {
    override fun getAutoLoadEvents(): Set<AdEventType> =
        setOf(AdEventType.OnResume, AdEventType.OnLoadFailed, AdEventType.OnShowFinish, AdEventType.OnNewSession)

    /**
     * Returns the largest of three clampTimeLeft waits and zero, so the result is never negative.
     * With no interstitial config, every delay length is 0.
     */
    override suspend fun getLoadDelay(): Long {
        val now = now()
        return maxOf(
            clampTimeLeft(timings.failedTime, ads?.interstitial?.loadFailDelay ?: 0L, now),
            clampTimeLeft(session.getSessionStart(), ads?.interstitial?.sessionStartLoadDelay ?: 0L, now),
            clampTimeLeft(timings.dismissedTime, ads?.interstitial?.nextLoadDelay ?: 0L, now),
            0L
        )
    }

    override fun AdPresenter.loadAdUnit(activity: Activity?, callback: AdLoadCallback): Unit? =
        adUnit?.load(activity, callback)

    override fun Session.onAdShown(): Unit = session.setScene(Session.Scene.Interstitial)

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener): Unit? =
        adUnit?.show(activity, callback)

    override fun isInForeground(): Boolean = true

    /**
     * Measures from the same session start and dismissal timestamps as the load delay, but uses
     * the show delays instead of the load delays.
     */
    override val cooldownRemaining: Long get() {
        val now = now()
        val sessionCooldown = clampTimeLeft(session.getSessionStart(), ads?.interstitial?.sessionStartShowDelay ?: 0L, now)
        val lastShownCooldown = clampTimeLeft(timings.dismissedTime, ads?.interstitial?.nextShowDelay ?: 0L, now)

        return maxOf(sessionCooldown, lastShownCooldown, 0L)
    }
}
