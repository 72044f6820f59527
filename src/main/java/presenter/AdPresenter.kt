/*
 * One interface for every ad format the app uses. Each format is loaded with an AdLoadCallback, or
 * a NativeAdCallback for native ads, and shown with an AdCloseListener that reports the show, a
 * failure, a click and the dismissal.
 */
package presenter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.presenter.PresenterConfig
import com.ixtenix.inventory.api.core.AdIconData

/**
 * The ad mediation SDK as the app sees it; the SDK is found by ServiceLoader
 * (app.injection.NavidadInventoryProvider).
 */
interface AdPresenter {
    fun initialize(context: Context, config: PresenterConfig)

    /** The update receives the presenter's [PresenterConfig]. */
    fun updateSettings(update: (Any) -> Unit)

    fun pause(activity: Activity)

    fun resume(activity: Activity)

    fun release()

    /** Full-screen ad: loads one. */
    fun load(activity: Activity?, listener: AdLoadCallback)

    /** Full-screen ad: shows the loaded one. */
    fun show(activity: Activity?, listener: AdCloseListener)

    fun isReady(): Boolean

    fun isLoaded(): Boolean

    fun getCampaignName(): String?

    fun adIcons(): List<AdIconData>?

    fun showBanner(activity: Activity, container: ViewGroup, listener: AdCloseListener)

    fun showAdjustable(activity: Activity, container: ViewGroup, listener: AdCloseListener)

    fun hide()

    fun destroy()

    fun align()

    fun getBannerHeight(): Int

    /** Medium rectangle. */
    fun loadAd(activity: Activity, callback: AdLoadCallback)

    /** Native ad. */
    fun loadAd(activity: Activity, callback: NativeAdCallback)

    fun showAd(activity: Activity, container: ViewGroup, listener: AdCloseListener)

    /**
     * The IxbeVan calls form their own cycle: load with an AdLoadCallback, show into a
     * FrameLayout, and remove with closeIxbeVan.
     */
    fun loadIxbeVan(activity: Activity, listener: AdLoadCallback)

    fun showIxbeVan(activity: Activity, container: FrameLayout, listener: AdCloseListener)

    fun closeIxbeVan()
}
