/*
 * Full-screen ad that passes loading, showing, readiness and campaign lookup to the base class's
 * adUnit. While no unit is present, each of these gives false, null or a null result. It asks to
 * be auto-loaded on new sessions only, with no load delay or cooldown, and it moves the session
 * into the cross-promo scene once shown.
 */
package app.ads.talbevio

import android.app.Activity
import ads.inventory.AdEventType
import ads.inventory.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter

public class TalbeVioImpl : FullScreenAdsBase(), TalbeVioAds {
    val sessionTriggers: Set<AdEventType> = setOf(AdEventType.OnNewSession);

    override suspend fun isEnabled(): Boolean {
        return adUnit?.isReady() ?: false;
    }

    override fun getAutoLoadEvents(): Set<AdEventType> {
        return sessionTriggers;
    }

    override fun getCampaignName(): String? {
        return adUnit?.getCampaignName();
    }

    override suspend fun getLoadDelay(): Long {
        return 0;
    }

    override fun AdPresenter.loadAdUnit(activity: Activity?, callback: AdLoadCallback): Unit? {
        return adUnit?.load(activity, callback);
    }

    /**
     * Sets the scene on this instance's own session property.
     */
    override fun Session.onAdShown() {
        this@TalbeVioImpl.session.setScene(Session.Scene.CrossPromo);
    }

    override fun AdPresenter.showAdUnitOnMain(activity: Activity?, callback: AdCloseListener): Unit? {
        return adUnit?.show(activity, callback);
    }

    override val cooldownRemaining: Long
        get() = 0

    override fun isInForeground(): Boolean {
        return true;
    }

    override fun onDismissTimeUpdated(time: Long) {
    }
}
