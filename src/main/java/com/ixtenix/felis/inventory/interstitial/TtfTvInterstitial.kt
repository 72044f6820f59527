/*
 * Schedules an interstitial that may appear only once several separate waits have all run out: the
 * interval since the last show, a wait since the session began and a wait since the recorded start
 * time. Its triggers include new sessions as well as resume, load failure and finished shows.
 * Loading and showing go through the inherited adController.
 */
package com.ixtenix.felis.inventory.interstitial

import ads.AdController
import ads.LoadListener
import ads.ShowListener
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import interstitial.InterstitialListener
import trigger.TriggerEvent

class TtfTvInterstitial : FullScreenInventoryBase(), InterstitialListener {

    override val triggerEvents: Set<TriggerEvent> =
        setOf(TriggerEvent.OnResume, TriggerEvent.OnLoadFailed, TriggerEvent.OnShowFinish, TriggerEvent.OnNewSession)

    override suspend fun getDelay(): Long {
        // Read once so that all three waits are measured against the same instant.
        val now = currentTime()
        // The longest remaining wait wins, floored at zero; for example, 2000 left on the show
        // interval, 5000 on the session wait and -100 on the start wait give 5000.
        return maxOf(
            timestamps.lastShowTime.remainingTime(
                (
                    adsConfig?.interstitial?.interval ?: 0L
                    ),
                now
            ),
            maxOf(
                session().getStartTimestamp().remainingTime(
                    (
                        adsConfig?.interstitial?.sessionStartInterval ?: 0L
                        ),
                    now
                ),
                timestamps.startTime.remainingTime(
                    (
                        adsConfig?.interstitial?.startInterval ?: 0L
                        ),
                    now
                ),
                0L
            )
        )
    }

    /**
     * Uses the separate initial-delay settings instead of the intervals, with the same rule of
     * taking the largest wait floored at zero; missing settings count as 0L.
     */
    override fun getInitialDelay(): Long {
        val now = currentTime()
        return maxOf(
            session().getStartTimestamp().remainingTime(
                (
                    adsConfig?.interstitial?.sessionStartInitialDelay ?: 0L
                    ),
                now
            ),
            timestamps.startTime.remainingTime(
                (
                    adsConfig?.interstitial?.startInitialDelay ?: 0L
                    ),
                now
            ),
            0L
        )
    }

    override fun isDelayActive(): Boolean = true

    override fun loadAd(
        ad: AdController,
        activity: Activity,
        options: LoadListener
    ): Unit? =
        adController?.loadTtfTvInterstitial(activity, options)

    override fun onShow(session: Session) {
        session().setScene(Session.Scene.Interstitial)
    }

    override fun showAd(
        ad: AdController,
        activity: Activity,
        options: ShowListener
    ): Unit? =
        adController?.showTtfTvInterstitial(activity, options)
}
