/*
 * Adapts a nullable ad presenter to the MediumRectangle interface. Load and show each launch a
 * coroutine on the given main dispatcher within the supplied scope, and the caller's plain
 * functions are wrapped in listener classes the presenter accepts.
 */
package app.mrec

import android.app.Activity
import android.view.ViewGroup
import com.ixtenix.felis.ads.mrec.MediumRectangle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import presenter.AdCloseListener as AdClickListener
import presenter.AdLoadCallback as AdLoadListener
import presenter.AdPresenter

class MediumRectangleImpl(
    val scope: CoroutineScope,
    val mainDispatcher: CoroutineDispatcher,
    val mediumRectangleAds: AdPresenter?,
    val activity: Activity
) : MediumRectangle {

    override fun load(onLoad: Function0<Unit>, onFail: Function0<Unit>) {
        // The call returns at once; if mediumRectangleAds is null, the coroutine does nothing and
        // neither onLoad nor onFail runs.
        scope.launch(mainDispatcher) {
            mediumRectangleAds?.loadAd(
                activity,
                AdLoadCallback(onLoad, onFail)
            )
        }
    }

    override fun show(container: ViewGroup, onClick: Function0<Unit>) {
        scope.launch(mainDispatcher) {
            mediumRectangleAds?.showAd(
                activity,
                container,
                AdCloseListener(onClick)
            )
        }
    }
}

class AdLoadCallback(
    val onLoad: Function0<Unit>,
    val onFail: Function0<Unit>
) : AdLoadListener {
    override fun onLoaded() = onLoad()

    override fun onLoadFailed() = onFail()
}

/**
 * Implements presenter.AdCloseListener under the AdClickListener alias, which avoids a clash with
 * this class's own name.
 */
class AdCloseListener(
    val onClick: Function0<Unit>
) : AdClickListener {
    override fun onClicked() = onClick()
}
