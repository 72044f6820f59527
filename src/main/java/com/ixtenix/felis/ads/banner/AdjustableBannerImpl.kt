/*
 * Loads an ad only when asked, then shows it inside a caller's container, using BannerBase and one
 * optional AdPresenter. load starts a coroutine that asks the presenter to load, and LoadCallbacks
 * passes the presenter's success or failure on to the caller's onLoad or onFail. attachAd shows
 * the ad through showAdjustable, detachAd destroys the presenter, and the lifecycle hooks do
 * nothing.
 */
package com.ixtenix.felis.ads.banner

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.info.EnvironmentInfo
import banner.BannerBase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter

internal class AdjustableBannerImpl(
    private val scope: CoroutineScope,
    mainDispatcher: CoroutineDispatcher,
    private val provider: AdPresenter?,
    private val activity: Activity,
    environmentInfo: EnvironmentInfo,
) : BannerBase(scope, mainDispatcher, provider, environmentInfo), AdjustableBanner,
    DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) = Unit

    override fun onResume(owner: LifecycleOwner) = Unit

    override fun onStart(owner: LifecycleOwner) = Unit

    override fun onPause(owner: LifecycleOwner) = Unit

    override fun onStop(owner: LifecycleOwner) = Unit

    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun load(
        onLoad: () -> Unit,
        onFail: () -> Unit,
    ) {
        // The load runs in the scope's own context, so load returns at once. With a null provider
        // the coroutine does nothing and neither callback is ever invoked.
        scope.launch {
            provider?.load(
                activity = activity,
                listener = LoadCallbacks(
                    onLoad = onLoad,
                    onFail = onFail,
                )
            )
        }
    }

    override fun attachAd(ad: AdPresenter, container: ViewGroup, onClose: AdCloseListener) {
        provider?.showAdjustable(activity, container, onClose)
    }

    override fun detachAd(ad: AdPresenter) {
        provider?.destroy()
    }

    override fun setPosition(to: Banner.Position) {
        // Alignment is ignored.
    }

    // Holds the callbacks passed to load.
    private class LoadCallbacks(val onLoad: () -> Unit, val onFail: () -> Unit) : AdLoadCallback {
        override fun onLoaded() = onLoad()

        override fun onLoadFailed() = onFail()
    }
}
