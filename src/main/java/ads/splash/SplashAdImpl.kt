/*
 * Splash variant of the full-screen ad with no load delay or cooldown. Loading and showing go to
 * the presenter's adUnit and are skipped when it is null. Showing sets the session scene to
 * SplashAd, and the ad never reports itself as in the foreground.
 */
package ads.splash

import android.app.Activity
import ads.inventory.FullScreenAdsBase
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter
import com.ixtenix.felis.core.session.Session

class SplashAdImpl : FullScreenAdsBase(), SplashAd {

    override suspend fun getLoadDelay() = 0L

    override val cooldownRemaining: Long get() = 0L

    override fun AdPresenter.loadAdUnit(activity: Activity?, callback: AdLoadCallback) =
        adUnit?.load(activity, callback)

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener) =
        adUnit?.show(activity, callback)


    override fun Session.onAdShown() {
        session.setScene(Session.Scene.SplashAd)
    }

    override fun isInForeground(): Boolean = false
}
