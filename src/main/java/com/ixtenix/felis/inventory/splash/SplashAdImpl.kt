/*
 * Adapts the shared full-screen inventory base to the splash ad contract, turning off auto-reload
 * and using zero retry delay and zero timeout. Both show methods forward to the loaded full-screen
 * ad with the given activity.
 */
package com.ixtenix.felis.inventory.splash

import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import fullscreen.AdShowOptions
import fullscreen.AdShowParams
import fullscreen.FullScreenAd
import splashad.SplashAd

internal class SplashAdImpl : FullScreenInventoryBase(), SplashAd {

    override val isAutoReloadEnabled: Boolean
        get() = false

    override val retryDelayMillis: Long
        get() = 0L
    override suspend fun getTimeoutMillis(): Long = 0

    /**
     * When no full-screen ad is held, the safe call skips showing and returns null.
     */
    override fun showAd(
        adListener: FullScreenAd,
        activity: Activity,
        splashAdParams: AdShowParams
    ) = fullScreenAd?.show(activity, splashAdParams)

    override fun showAdWithParams(
        adListener: FullScreenAd,
        activity: Activity,
        splashAdParams: AdShowOptions
    ) = fullScreenAd?.showWithParams(activity, splashAdParams)

    override fun onSessionChanged(session: Session) {
        sceneTracker().enterScene(Session.Scene.SplashAd)
    }
}
