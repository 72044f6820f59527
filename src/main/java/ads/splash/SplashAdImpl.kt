package ads.splash

import android.app.Activity
import ads.inventory.FullScreenAdsBase
import adunit.AdCloseListener
import adunit.AdLoadCallback
import adunit.AdPresenter
import com.ixtenix.felis.core.session.Session

/**
 * Splash ads have no load delay and no cooldown, so they can be shown as soon as they are
 * requested.
 */
class SplashAdImpl : FullScreenAdsBase(), SplashAd {

    override suspend fun getLoadDelay() = 0L

    override fun getCooldownRemaining(): Long = 0L

    override fun AdPresenter.showAdUnit(activity: Activity?, callback: AdLoadCallback) =
        adUnit?.show(activity, callback)

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener) =
        adUnit?.showOnMain(activity, callback)


    /**
     * Showing a splash ad switches the session scene to SplashAd.
     */
    override fun Session.onAdShown() {
        getSession().setScene(Session.Scene.SplashAd)
    }

    override fun isInForeground(): Boolean = false
}
