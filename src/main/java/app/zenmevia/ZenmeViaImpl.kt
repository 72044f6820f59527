/*
 * Runs a full-screen ad on top of FullScreenAdsBase: it auto-loads on each new session, has no
 * cooldown and reports itself as always in the foreground. Loading and showing pass through the
 * optional adUnit, and dismiss times are stored through ZenmeViaRepository.
 */
package app.zenmevia

import ads.inventory.AdEventType
import ads.inventory.FullScreenAdsBase
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ZenmeViaImpl(
    private val repository: ZenmeViaRepository
) : FullScreenAdsBase(), ZenmeViaAds {

    /**
     * A null adUnit counts as disabled, the same as one that is not loaded.
     */
    override suspend fun isEnabled(): Boolean = adUnit?.isLoaded() ?: (false)
    override fun getAutoLoadEvents(): Set<AdEventType> = setOf(AdEventType.OnNewSession)

    override fun isInForeground(): Boolean = true

    /**
     * In the first session, loading waits one day (86,400,000 ms); in later sessions it starts
     * right away.
     */
    override suspend fun getLoadDelay(): Long =
        if (session.isFirstSession()) 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds else 0L

    override val cooldownRemaining: Long
        get() = 0L

    /**
     * Both load and show return null without acting when adUnit is null.
     */
    override fun AdPresenter.loadAdUnit(
        activity: Activity?,
        listener: AdLoadCallback
    ): Unit? = adUnit?.load(activity, listener)

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, listener: AdCloseListener): Unit? =
        adUnit?.show(activity, listener)

    /**
     * Each dismiss time is persisted through the repository.
     */
    override fun onDismissTimeUpdated(now: Long) {
        repository.setLastShowTime(now)
    }

    /**
     * Showing the ad switches the session scene to CrossPromo.
     */
    override fun Session.onAdShown() {
        session.setScene(Session.Scene.CrossPromo)
    }
}
