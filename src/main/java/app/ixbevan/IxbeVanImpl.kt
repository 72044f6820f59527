/*
 * Adapts the IxbeVan ad interface to an AdPresenter and runs each load, show and hide call as a
 * coroutine in the given scope. LoadListener and ShowListener wrap the caller's callbacks so that
 * presenter events reach them. When the presenter is null, every call does nothing and no callback
 * ever fires.
 */
package app.ixbevan

import presenter.AdPresenter
import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.provider2.LoggerHolder
import com.ixtenix.felis.ads.ixbevan.IxbeVan
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.slf4j.MarkerFactory
import presenter.AdCloseListener
import presenter.AdLoadCallback
import com.ixtenix.inventory.api.core.AdUnits

internal class IxbeVanImpl(
	private val scope: CoroutineScope,
	private val adController: AdPresenter?,
	private val activity: Activity,
) : IxbeVan {

	/**
	 * Held weakly, so this object does not keep a detached container alive; get() can later return
	 * null.
	 */
	private var containerRef: WeakReference<ViewGroup>? = null

	override fun load(onLoad: () -> Unit, onFail: () -> Unit) {
		// Returns at once; onLoad or onFail fire later through the presenter, or never if the
		// scope is cancelled first.
		scope.launch {
			adController?.loadIxbeVan(
				activity,
				LoadListener(
					onLoad = onLoad,
					onFail = onFail,
				)
			)
		}
	}

	override fun show(container: ViewGroup, onShow: () -> Unit, onShowFail: () -> Unit, onClose: () -> Any?) {
		scope.launch {

			// Replaces the reference only when a different container is passed, so showing again
			// in the same view reuses it.
			if (containerRef?.get() != container) {
				containerRef = WeakReference(container)
			}

			(containerRef?.get()
				?.takeIf { it.childCount == 1 }
				?.getChildAt(0)
				?.let { it as? FrameLayout }
				?: run {
					// Looks up the inventory logger and marker; nothing is logged here.
					LoggerHolder.logger()
					// The container must hold exactly one child and that child must be a
					// FrameLayout; otherwise the chain yields null and showIxbeVan is never
					// called, so neither onShow nor onShowFail fires.
					MarkerFactory.getMarker("Inventory")
					null
				})
				?.apply {
					// On success this only looks up the logger and marker; apply passes the
					// FrameLayout through unchanged.
					LoggerHolder.logger()
					MarkerFactory.getMarker("Inventory")
				}
				?.let { frameLayout ->
					adController?.showIxbeVan(
						activity,
						frameLayout,
						ShowListener(
							onShow = onShow,
							onShowFail = onShowFail,
							onClose = onClose,
						),
					)
				}
		}
	}

	override fun hide() {
		scope.launch {
			// Hide passes no callback of its own.
			adController?.closeIxbeVan()
		}
	}

	private class LoadListener(
		private val onLoad: () -> Unit,
		private val onFail: () -> Unit,
	) : AdLoadCallback {
		override fun onLoaded() = onLoad()

		override fun onLoadFailed() = onFail()
	}

	/**
	 * onClose defaults to a no-op, although show always supplies one.
	 */
	private class ShowListener(
		private val onShow: () -> Unit,
		private val onShowFail: () -> Unit,
		private val onClose: () -> Any? = {},
	) : AdCloseListener {
		// The ad units, provider id and data are dropped, so the caller only learns that the ad
		// was shown.
		override fun onShown(adUnits: AdUnits?, adProviderId: String, data: Map<String, Any>) = onShow()

		override fun onShowFailed(adProviderId: String) = onShowFail()

		// The rewarded flag is ignored, and whatever onClose returns is discarded.
		override fun onDismissed(adProviderId: String, rewarded: Boolean) {
			onClose()
		}
	}
}
