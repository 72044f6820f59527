/*
 * Runs a full-screen interstitial slot that is retried on resume and after a failed load, and is
 * held back until the configured interstitial interval has passed since the last show. Loading and
 * showing go through the inherited adController, and a missing controller makes both calls return
 * null.
 */
package com.ixtenix.felis.inventory.fullscreen.interstitial

import ads.AdController
import ads.LoadListener
import ads.ShowListener
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import interstitial.InterstitialListener
import trigger.TriggerEvent

class LegacyInterstitial(

): FullScreenInventoryBase(), InterstitialListener {

    override val triggerEvents: Set<TriggerEvent> = setOf(TriggerEvent.OnResume, TriggerEvent.OnLoadFailed)

    /**
     * Floors the remaining interval at zero; a missing config gives an interval of 0L.
     */
    override suspend fun getDelay(): Long =
        maxOf(
            timestamps.lastShowTime.remainingTime(
                (adsConfig?.interstitial?.interval ?: 0L
                ),
                currentTime()
            ),
            0L
        )

    override fun getInitialDelay(): Long = 0L

    override fun isDelayActive(): Boolean = timestamps.lastShowTime.remainingTime(
        (adsConfig?.interstitial?.interval ?: 0L
        ),
        currentTime()
    ) > 0L

    override fun loadAd(
        ad: AdController,
        activity: Activity,
        options: LoadListener
    ): Unit? =
        adController?.loadInterstitial(activity, options)

    /**
     * Records Interstitial as the session's scene when the ad is shown.
     */
    override fun onShow(session: Session) {
        session().setScene(Session.Scene.Interstitial)
    }

    override fun showAd(
        ad: AdController,
        activity: Activity,
        options: ShowListener
    ): Unit? =
        adController?.showInterstitial(activity, options)
}
