/*
 * Runs a cross-promo full-screen slot that is scheduled only on a new session and has no initial
 * or repeat delay. Availability, extra data, loading and showing all come from the inherited
 * adController, and a missing controller makes the slot unavailable.
 */
package com.ixtenix.felis.inventory.talbevio

import ads.AdController
import ads.LoadListener
import ads.ShowListener
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import talbevio.TalbeVioListener
import trigger.TriggerEvent

class TalbeVioImpl(

): FullScreenInventoryBase(), TalbeVioListener {

    override val triggerEvents: Set<TriggerEvent> = setOf(TriggerEvent.OnNewSession)

    override fun getAdditionalData() = adController?.getTalbeVioData()

    override suspend fun getDelay(): Long = 0L

    override fun getInitialDelay(): Long = 0L

    override fun isDelayActive(): Boolean = true

    /**
     * Reports false rather than null when adController is missing.
     */
    override fun isAvailable(): Boolean = adController?.isTalbeVioAvailable() ?: false

    override fun loadAd(ad: AdController, activity: Activity, options: LoadListener) =
        adController?.loadTalbeVio(activity, options)

    override fun onDelayScheduled(delay: Long) {
        // do nothing
    }

    override fun onShow(session: Session) {
        // Records CrossPromo as the session's scene when the slot is shown.
        session().setScene(Session.Scene.CrossPromo)
    }

    override fun showAd(ad: AdController, activity: Activity, options: ShowListener) =
        adController?.showTalbeVio(activity, options)
}
