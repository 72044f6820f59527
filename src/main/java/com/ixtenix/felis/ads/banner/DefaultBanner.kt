/*
 * Implements BannerBase's three hooks for one activity: attaching shows the presenter's banner in
 * the given container, and detaching hides the presenter.
 */
package com.ixtenix.felis.ads.banner

import android.app.Activity
import android.view.ViewGroup
import app.info.EnvironmentInfo
import banner.BannerBase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import presenter.AdCloseListener
import presenter.AdPresenter

/**
 * The TTFTV banner: the presenter's banner in the caller's container, which the layout places.
 */
class DefaultBanner(
    scope: CoroutineScope,
    mainDispatcher: CoroutineDispatcher,
    presenter: AdPresenter?,
    private val activity: Activity,
    environmentInfo: EnvironmentInfo,
) : BannerBase(scope, mainDispatcher, presenter, environmentInfo) {

    /**
     * Uses the activity given at construction, and passes the close listener to the presenter
     * unchanged.
     */
    override fun attachAd(ad: AdPresenter, container: ViewGroup, onClose: AdCloseListener) {
        ad.showBanner(activity, container, onClose)
    }

    override fun detachAd(ad: AdPresenter) {
        ad.hide()
    }

    /**
     * Makes no presenter call, so the requested position has no effect here.
     */
    override fun setPosition(to: Banner.Position) {
    }
}
