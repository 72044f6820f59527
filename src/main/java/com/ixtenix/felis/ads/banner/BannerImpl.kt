/*
 * Shows and hides a fixed banner through one optional AdPresenter, and can move its container to
 * the top or bottom of a ConstraintLayout parent. attachAd hands the container to showBanner,
 * detachAd calls hide rather than destroy, and the lifecycle hooks do nothing. setPosition edits
 * the container's constraints on the main dispatcher and then asks the presenter to align.
 */
package com.ixtenix.felis.ads.banner

import android.app.Activity
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import banner.BannerBase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import presenter.AdCloseListener
import presenter.AdPresenter

internal class BannerImpl(
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val provider: AdPresenter?,
    private val activity: Activity,
    environmentInfo: EnvironmentInfo,
) : BannerBase(scope, mainDispatcher, provider, environmentInfo), DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) = Unit

    override fun onResume(owner: LifecycleOwner) = Unit

    override fun onStart(owner: LifecycleOwner) = Unit

    override fun onPause(owner: LifecycleOwner) = Unit

    override fun onStop(owner: LifecycleOwner) = Unit

    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun attachAd(ad: AdPresenter, container: ViewGroup, onClose: AdCloseListener) {
        provider?.showBanner(activity, container, onClose)
    }

    override fun detachAd(ad: AdPresenter) {
        provider?.hide()
    }

    override fun setPosition(to: Banner.Position) {
        // Layout params are changed on mainDispatcher because Android views may only be touched
        // from the main thread.
        scope.launch(mainDispatcher) {
            container?.let { view ->
                (view.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                    when (to) {
                        // Only one vertical constraint is tied to the parent, so the view sits at
                        // the top. If both were tied to the parent, the view would be centered.
                        Banner.Position.ALIGN_CHILD_TOP -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.bottomToBottom =
                                ConstraintLayout.LayoutParams.UNSET
                            // Assigning layoutParams back, rather than only changing the object,
                            // makes the view request a new layout.
                            view.layoutParams = layoutParams
                        }

                        Banner.Position.ALIGN_CHILD_BOTTOM -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            view.layoutParams = layoutParams
                        }
                    }
                }
            }
                ?: run {
                    // Logger and message arguments are evaluated; nothing is written.
                    LoggerHolder.logger
                    to.toString()
                    container?.layoutParams.toString()
                }

            // The run branch above is reached when container is null or its params are not
            // ConstraintLayout.LayoutParams, because the inner let then yields null. In either
            // case align is still called.
            provider?.align()
        }
    }
}
