package com.ixtenix.felis.inventory.fullscreen.rewarded

import ads.inventory.AdEventType
import ads.inventory.FullScreenAdsBase
import ads2.AppFullScreenAds
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import java.util.Calendar
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter

class LegacyRewarded(

): FullScreenAdsBase(), AppFullScreenAds {

    override fun getAutoLoadEvents(): Set<AdEventType> =
        setOf(AdEventType.OnResume, AdEventType.OnLoadFailed, AdEventType.OnShowFinish)

    /**
     * Used as the rewarded show interval only when no config value exists, for 300000 ms, five
     * minutes.
     */
    private val timeoutMillis = 300000L

    /**
     * Time left until the next rewarded show is allowed, clamped at zero so an expired interval
     * never yields a negative delay.
     */
    override suspend fun getLoadDelay(): Long =
        maxOf(
            clampTimeLeft(timings.dismissedTime,
                (ads?.rewarded?.loadFailDelay ?: timeoutMillis
                ),
                Calendar.getInstance().timeInMillis
            ),
            0L
        )

    override val cooldownRemaining: Long get() = 0L

    /**
     * Unlike getDelay, this compares against the last load time rather than the current time and
     * falls back to zero instead of the timeout, so it can report inactive while getDelay is still
     * positive.
     */
    override fun isInForeground(): Boolean = timings.dismissedTime +
        (ads?.rewarded?.loadFailDelay
            ?: 0L
        ) - timings.loadedTime > 0L

    override fun AdPresenter.showAdUnit(activity: Activity?, callback: AdLoadCallback): Unit? =
        adUnit?.load(activity, callback)

    override fun Session.onAdShown() {
        session.setScene(Session.Scene.RewardedVideo)
    }

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener): Unit? =
        adUnit?.show(activity, callback)
}
