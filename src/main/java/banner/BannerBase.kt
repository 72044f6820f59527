/*
 * Shows and hides a presenter-backed banner, attaching the ad to the FrameLayout that is a
 * container's only child. show remembers the container weakly, publishes a flow of width and
 * height pairs driven by that container's layout changes, and hands subclasses the ad with a
 * listener that forwards shown and failed events to the caller's callbacks. hide lets subclasses
 * detach the ad. Subclasses supply attachAd and detachAd, and show and hide do their view work in
 * coroutines launched on the given scope and main dispatcher.
 */
package banner

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.inventory.api.core.AdUnits
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import org.slf4j.MarkerFactory
import presenter.AdCloseListener
import presenter.AdPresenter

abstract class BannerBase(
   private val scope: CoroutineScope,
   private val mainDispatcher: CoroutineDispatcher,
   private val ad: AdPresenter?,
   private val environmentInfo: EnvironmentInfo
) : Banner {
   /**
    * Weak so the banner does not keep a container, and the views around it, alive; container reads
    * null once it is collected.
    */
   private var containerRef: WeakReference<ViewGroup>? = null

   val container: ViewGroup?
      get() = containerRef?.get()

   /**
    * Replaced on each show with a flow for the current container; null before the first show or
    * once the container is gone.
    */
   override var sizeUpdates: Flow<Pair<Int, Int>>? = null

   protected abstract fun attachAd(ad: AdPresenter, container: ViewGroup, onClose: AdCloseListener)

   protected abstract fun detachAd(ad: AdPresenter)

   override fun show(container: ViewGroup, onShown: (String) -> Unit, onFail: (String, String) -> Unit) {
      scope.launch(mainDispatcher) {
         // The reference is only swapped when a different container is passed.
         if (this@BannerBase.container != container) {
            containerRef = WeakReference(container)
         }

         // The ad view is hosted by the container's single FrameLayout child
         var adsContainer: FrameLayout? = null
         val currentContainer = this@BannerBase.container
         // With zero or several children no host is chosen and nothing is attached, though the
         // size flow is still set.
         if (currentContainer != null && currentContainer.childCount == 1) {
            val child = this@BannerBase.container?.getChildAt(0)
            if (child is FrameLayout) {
               adsContainer = child
            }
         }

         if (adsContainer !is FrameLayout) {
            LoggerHolder.logger.debug(MarkerFactory.getMarker("Inventory"), "Banner container is not FrameLayout. Can not show AdsView.")
         }

         // The flow is cold, so no layout listener is registered until something collects
         // sizeUpdates.
         sizeUpdates = this@BannerBase.container?.let { layoutChangesFlow(it) }
         if (adsContainer != null) {
            LoggerHolder.logger.debug(MarkerFactory.getMarker("Inventory"), "Creating AdsView to banner wrapper")
            // With a null presenter nothing is attached and neither callback fires.
            ad?.let {
               attachAd(it, adsContainer, object : AdCloseListener {
                  // Only the provider id reaches the caller; ad units and data are dropped.
                  override fun onShown(adUnits: AdUnits?, adProviderId: String, data: Map<String, Any>) = onShown.invoke(adProviderId)

                  // Failures reach onFail with the fixed reason "show failed".
                  override fun onShowFailed(adProviderId: String) = onFail.invoke(adProviderId, "show failed")
               })
            }
         }
      }
   }

   override fun hide() {
      scope.launch(mainDispatcher) {
         ad?.let { detachAd(it) }
      }
   }

   /**
    * Screen-space rectangle of the view, e.g. at (0, 100) with width 0, height 50 on a
    * 1080-pixel-wide display it gives Rect(0, 100, 1080, 150).
    */
   private fun getBoundingBox(view: View): Rect {
      val locationOnScreen = IntArray(2)
      view.getLocationOnScreen(locationOnScreen)
      // Falls back to the display width while the view has no width
      val width = view.width.takeIf { it != 0 } ?: view.resources.displayMetrics.widthPixels
      return Rect(locationOnScreen[0], locationOnScreen[1], locationOnScreen[0] + width, locationOnScreen[1] + view.height)
   }

   private fun layoutChangesFlow(view: View): Flow<Pair<Int, Int>> =
      callbackFlow<Pair<Int, Int>> {
         val listener =
            object : View.OnLayoutChangeListener {
               override fun onLayoutChange(
                  v: View?,
                  left: Int,
                  top: Int,
                  right: Int,
                  bottom: Int,
                  oldLeft: Int,
                  oldTop: Int,
                  oldRight: Int,
                  oldBottom: Int
               ) {
                  // Bounds come from the screen location, not the listener's coordinates; since
                  // the width falls back to the display width, mostly a zero height suppresses the
                  // update.
                  val bounds = getBoundingBox(v!!)
                  if (bounds.width() > 0 && bounds.height() > 0) {
                     val newWidth = bounds.right - bounds.left
                     // trySend does not suspend the layout callback; the height comes from the
                     // presenter, 0 without one.
                     trySend(
                        Pair(
                           newWidth,
                           ad?.getBannerHeight() ?: 0
                        )
                     )
                  }
               }
            }
         view.addOnLayoutChangeListener(listener)
         // The listener stays registered only while a collector is active; cancelling collection
         // removes it.
         awaitClose { view.removeOnLayoutChangeListener(listener) }
      }
}
