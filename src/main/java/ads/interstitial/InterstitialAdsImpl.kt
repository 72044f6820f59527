package ads.interstitial

import android.app.Activity
import ads.inventory.AdEventType
import ads.inventory.FullScreenAdsBase
import ads.presentation.AdCloseListener
import ads.presentation.AdLoadCallback
import ads.presentation.AdPresenter
import com.ixtenix.felis.core.session.Session

/**
 * Interstitial timing rules; each delay is the longest remaining wait among several independent
 * cooldowns.
 */
internal class InterstitialAdsImpl : FullScreenAdsBase(), InterstitialAds {
    override val autoLoadEvents: Set<AdEventType> =
        setOf(AdEventType.OnResume, AdEventType.OnLoadFailed, AdEventType.OnShowFinish, AdEventType.OnNewSession)

    /**
     * With loadInterval 30000 and last load 10000 ms ago, waits 20000 ms unless another cooldown
     * is longer; never negative.
     */
    override suspend fun getLoadDelay(): Long {
        val now = now()
        return maxOf(
            clampTimeLeft(timings.lastLoadTime, ads?.interstitial?.loadInterval ?: 0L, now),
            clampTimeLeft(getSession().startTime(), ads?.interstitial?.loadDelayAfterSessionStart ?: 0L, now),
            clampTimeLeft(timings.lastShowTime, ads?.interstitial?.loadDelayAfterShow ?: 0L, now),
            0L
        )
    }

    override fun AdPresenter.showAdUnit(activity: Activity?, callback: AdLoadCallback): Unit? =
        adUnit?.show(activity, callback)

    /**
     * Marks the session as being in the interstitial scene once the ad is displayed.
     */
    override fun Session.onAdShown(): Unit = getSession().enterScene(Session.Scene.Interstitial)

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener): Unit? =
        adUnit?.showWithCloseListener(activity, callback)

    /**
     * Always reports foreground, so foreground state never blocks interstitial handling.
     */
    override fun isInForeground(): Boolean = true

    /**
     * Missing config values count as zero, so that cooldown never delays showing.
     */
    override fun getCooldownRemaining(): Long {
        val now = now()
        val sessionCooldown = clampTimeLeft(getSession().startTime(), ads?.interstitial?.showDelayAfterSessionStart ?: 0L, now)
        val lastShownCooldown = clampTimeLeft(timings.lastShowTime, ads?.interstitial?.showInterval ?: 0L, now)

        return maxOf(sessionCooldown, lastShownCooldown, 0L)
    }
}
