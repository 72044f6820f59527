/*
 * Adapts the NativeAd load call to the presenter's callback interface. Load wraps the two lambdas,
 * launches on the main scope and dispatcher, and asks the presenter to load for the held activity.
 */
package app.nativead

import android.app.Activity
import presenter.NativeAdCallback as AdLoadCallback
import presenter.AdPresenter
import com.ixtenix.felis.ads.nat.NativeAd
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads a native ad through the optional ad presenter on the main dispatcher.
 */
class NativeAdLoader(
    private val mainScope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val adListener: AdPresenter?,
    private val activity: Activity,
): NativeAd {
    override fun load(onLoad: () -> Unit, onFail: () -> Unit) {
        val adLoadCallback = LoadCallbacks(onLoad, onFail)
        mainScope.launch(mainDispatcher) {
            // With no presenter, nothing loads and neither lambda is ever called.
            adListener?.loadAd(activity, adLoadCallback)
        }
    }

    private class LoadCallbacks(
        private val onLoad: () -> Unit,
        private val onFail: () -> Unit,
    ): AdLoadCallback {
        override fun onLoad() {
            onLoad.invoke()
        }

        /**
         * Show, close and impression events are accepted but ignored; only load and fail reach the
         * caller.
         */
        override fun onShow() {

        }

        override fun onClose() {

        }

        override fun onImpression() {

        }

        override fun onFail() {
            onFail.invoke()
        }

    }
}
