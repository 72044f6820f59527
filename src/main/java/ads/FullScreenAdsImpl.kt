/*
 * Adapts the shared full-screen ad base to an ad unit: loading, showing and the icon list all go
 * straight to adUnit, so each of them yields null while adUnit is null.
 */
package ads

import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.inventory.api.core.AdIconData
import ads.inventory.FullScreenAdsBase
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter

class FullScreenAdsImpl : FullScreenAdsBase(), AdsWithIcons {

    override val adIcons: List<AdIconData>?
        get() = adUnit?.adIcons()

    override fun isInForeground(): Boolean = true

    /**
     * No cooldown and no load delay apply here, and the ad always counts as in the foreground.
     */
    override val cooldownRemaining: Long
        get() = 0

    override suspend fun getLoadDelay(): Long {
        return 0
    }

    override fun AdPresenter.loadAdUnit(activity: Activity?, callback: AdLoadCallback): Unit? {
        return adUnit?.load(activity, callback)
    }

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener): Unit? {
        return adUnit?.show(activity, callback)
    }

    /**
     * Each shown ad switches the session scene to IxbeNia.
     */
    override fun Session.onAdShown() {
        session.setScene(Session.Scene.IxbeNia)
    }
}
