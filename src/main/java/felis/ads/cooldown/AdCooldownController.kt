/*
 * A full-screen ad controller that auto-loads on resume, on a failed load and when a show
 * finishes, and supplies a load delay based on the last failure time. The cooldown comes from the
 * rewarded ad configuration, with a five-minute default. Showing an ad sets the session scene to
 * rewarded video.
 */
package felis.ads.cooldown

import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter
import ads.inventory.AdEventType
import ads.inventory.FullScreenAdsBase
import ads2.AppFullScreenAds
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import java.util.Calendar
import kotlin.math.max

class AdCooldownController : FullScreenAdsBase(), AppFullScreenAds {

    override val cooldownRemaining: Long
        get() {
        return 0

    }

    private val defaultCooldownMillis = 5 * 60_000L
    private val triggerEvents =
        setOf(AdEventType.OnResume, AdEventType.OnLoadFailed, AdEventType.OnShowFinish)
    override fun getAutoLoadEvents() = triggerEvents

    override suspend fun getLoadDelay(): Long {
        // The result is raised to zero, so the delay is never negative whatever clampTimeLeft
        // returns.
        return max(clampTimeLeft(timings.failedTime, ads?.rewarded?.loadFailDelay ?: defaultCooldownMillis, Calendar.getInstance().timeInMillis), 0L)
    }

    override fun AdPresenter.loadAdUnit(act: Activity?, callback: AdLoadCallback): Unit? = adUnit?.load(act, callback)

    override fun Session.onAdShown() {
        session.setScene(Session.Scene.RewardedVideo)
    }

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener): Unit? =
        adUnit?.show(activity, callback)

    /**
     * Unlike getLoadDelay, a missing cooldown counts as zero here, so this is true only while
     * the last load is before the failure time plus the cooldown.
     */
    override fun isInForeground() = timings.failedTime + (ads?.rewarded?.loadFailDelay ?: 0L) - timings.loadedTime > 0L
}
