/*
 * A full-screen inventory triggered by each new session. It waits until the calendar day after the
 * last saved session, and waits at least one day for a new user. calculateDelay combines the two
 * waits, and scheduleNext stores the chosen delay in the repository. onNewSession switches the
 * current session to the CrossPromo scene. Availability and both show paths use the base class's
 * adProvider, so with none set the inventory is unavailable and showing returns null.
 */
package com.ixtenix.felis.inventory.zenmevia

import adprovider.AdLoadListener
import adprovider.AdProvider
import adprovider.AdShowListener
import android.app.Activity
import zenmevia.ZenmeVia
import zenmevia.ZenmeViaRepository
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import java.util.Calendar
import kotlin.math.max
import trigger.TriggerEvent

internal class ZenmeViaImpl(
    private val repository: ZenmeViaRepository,
) : FullScreenInventoryBase(), ZenmeVia {
    override val triggerEvents = setOf(TriggerEvent.OnNewSession)

    override val minDelay: Long
        get() = 0L

    override val isEnabled: Boolean
        get() = true

    override suspend fun calculateDelay(): Long {
        // Calculate minimum calendar delay. One-day delay is applied for every new user.
        val newUserDaysDelay = if (currentSession().isNewUser()) DAY else 0L

        // Calculate minimum date delay.
        val lastSessionTimeCalendar = Calendar.getInstance().apply {
            timeInMillis = repository.getLastSessionTime()
        }
        // Hour and minute are set to zero on the last session's date in the default time zone.
        // Adding one day rolls over the ends of months and years.
        val startOfNextDayCalendar = Calendar.getInstance().apply {
            set(
                lastSessionTimeCalendar.get(Calendar.YEAR),
                lastSessionTimeCalendar.get(Calendar.MONTH),
                lastSessionTimeCalendar.get(Calendar.DAY_OF_MONTH),
                0,
                0,
            )
            add(Calendar.DAY_OF_MONTH, 1)
        }

        val startOfNextDayDelay = max(
            startOfNextDayCalendar.timeInMillis - currentTimeMillis(),
            0L
        )

        // Example: a last session at 15:00 and a current time of 16:00 the same day give
        // 28,800,000 ms until the next day. A new user gets max(86,400,000, 28,800,000), so one
        // full day.
        return max(newUserDaysDelay, startOfNextDayDelay)
    }

    override fun isAvailable() = adProvider?.isReady() ?: false

    override fun showInterstitial(provider: AdProvider, activity: Activity, listener: AdLoadListener): Unit? =
        adProvider?.showInterstitialAd(activity, listener)

    override fun showRewarded(provider: AdProvider, activity: Activity, listener: AdShowListener): Unit? =
        adProvider?.showRewardedAd(activity, listener)

    override fun scheduleNext(delay: Long) {
        repository.saveDelay(delay)
    }

    override fun onNewSession(session: Session) {
        currentSession().setScene(Session.Scene.CrossPromo)
    }

    companion object {
        private const val DAY = 86400_000L
    }
}
