/*
 * Runs a full-screen rewarded slot that is rescheduled on resume, after a failed load and after a
 * show finishes, with loads and shows going through the inherited adController.
 */
package com.ixtenix.felis.inventory.fullscreen.rewarded

import ads.AdController
import ads.LoadListener
import ads.ShowListener
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import java.util.Calendar
import rewarded.RewardedListener
import trigger.TriggerEvent

class LegacyRewarded(

): FullScreenInventoryBase(), RewardedListener {

    override val triggerEvents: Set<TriggerEvent> =
        setOf(TriggerEvent.OnResume, TriggerEvent.OnLoadFailed, TriggerEvent.OnShowFinish)

    /**
     * Five-minute fallback interval, used by getDelay only when the config has no rewarded
     * interval.
     */
    private val timeoutMillis = 300000L

    override suspend fun getDelay(): Long =
        maxOf(
            timestamps.lastShowTime.remainingTime(
                (adsConfig?.rewarded?.interval ?: timeoutMillis
                ),
                Calendar.getInstance().timeInMillis
            ),
            0L
        )

    override fun getInitialDelay(): Long = 0L

    /**
     * Unlike getDelay, this check compares against lastLoadTime and falls back to 0L; for example,
     * lastShowTime 1000, interval 500 and lastLoadTime 1200 give 300, so the delay counts as
     * active.
     */
    override fun isDelayActive(): Boolean = timestamps.lastShowTime +
        (adsConfig?.rewarded?.interval
            ?: 0L
        ) - timestamps.lastLoadTime > 0L

    override fun loadAd(ad: AdController, activity: Activity, options: LoadListener): Unit? =
        adController?.loadRewarded(activity, options)

    override fun onShow(session: Session) {
        session().setScene(Session.Scene.RewardedVideo)
    }

    override fun showAd(ad: AdController, activity: Activity, options: ShowListener): Unit? =
        adController?.showRewarded(activity, options)
}
