// Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): it implements the SDK API the app calls
// (presenter.AdPresenter), "loads" at once and shows a placeholder ad (a dialog or a view in the given container),
// and reports to the app's listeners as the SDK would. The app finds it by ServiceLoader
// (META-INF/services/presenter.AdPresenter).
package com.ixtenix.inventory.navidad

import ads.presenter.PresenterConfig
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.ixtenix.inventory.api.core.AdIconData
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter
import presenter.NativeAdCallback

class O7AdsNavidad : AdPresenter {

    private val main = Handler(Looper.getMainLooper())
    private var context: Context? = null
    var config: PresenterConfig? = null
        private set
    var paused = false
        private set
    private var loaded = false
    private var bannerView: View? = null
    private var bubbleView: View? = null

    override fun initialize(context: Context, config: PresenterConfig) {
        this.context = context
        this.config = config
    }

    override fun updateSettings(update: (Any) -> Unit) {
        config?.let(update)
    }

    override fun pause(activity: Activity) {
        paused = true
    }

    override fun resume(activity: Activity) {
        paused = false
    }

    override fun release() {
        context = null
        loaded = false
    }

    override fun load(activity: Activity?, listener: AdLoadCallback) = loadPlaceholder(listener)

    override fun show(activity: Activity?, listener: AdCloseListener) {
        if (!loaded || activity == null) {
            main.post { listener.onShowFailed(PROVIDER) }
            return
        }
        loaded = false
        main.post {
            val dialog = Dialog(activity)
            dialog.setContentView(placeholder(activity, "Ad", Color.rgb(0x1E, 0x88, 0xE5)))
            // Closing the placeholder counts as watching it to the end.
            dialog.setOnDismissListener { listener.onDismissed(PROVIDER, true) }
            dialog.show()
            listener.onShown(null, PROVIDER, mapOf("testMode" to (config?.testMode ?: false)))
        }
    }

    override fun isReady(): Boolean = context != null

    override fun isLoaded(): Boolean = loaded

    override fun getCampaignName(): String? = if (loaded) "placeholder-campaign" else null

    override fun adIcons(): List<AdIconData>? =
        if (context == null) null else listOf(AdIconData("placeholder-icon", "placeholder://icon", "Placeholder game"))

    override fun showBanner(activity: Activity, container: ViewGroup, listener: AdCloseListener) =
        showIn(container, listener) { bannerView = it }

    override fun showAdjustable(activity: Activity, container: ViewGroup, listener: AdCloseListener) =
        showBanner(activity, container, listener)

    override fun hide() {
        bannerView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        bannerView = null
    }

    override fun destroy() = hide()

    override fun align() {}

    override fun getBannerHeight(): Int = bannerView?.height ?: 0

    override fun loadAd(activity: Activity, callback: AdLoadCallback) = loadPlaceholder(callback)

    override fun loadAd(activity: Activity, callback: NativeAdCallback) {
        main.post { if (context != null) callback.onLoad() else callback.onFail() }
    }

    override fun showAd(activity: Activity, container: ViewGroup, listener: AdCloseListener) =
        showIn(container, listener) {}

    override fun loadIxbeVan(activity: Activity, listener: AdLoadCallback) = loadPlaceholder(listener)

    override fun showIxbeVan(activity: Activity, container: FrameLayout, listener: AdCloseListener) =
        showIn(container, listener) { bubbleView = it }

    /** Called from the app's background scope (IxbeVanImpl.hide): the view work goes to the main thread, as show's. */
    override fun closeIxbeVan() {
        main.post {
            bubbleView?.let { (it.parent as? ViewGroup)?.removeView(it) }
            bubbleView = null
        }
    }

    /** A load succeeds once the SDK is initialized. */
    private fun loadPlaceholder(listener: AdLoadCallback) {
        main.post {
            if (context != null) {
                loaded = true
                listener.onLoaded()
            } else {
                listener.onLoadFailed()
            }
        }
    }

    private fun showIn(container: ViewGroup, listener: AdCloseListener, keep: (View) -> Unit) {
        main.post {
            if (context == null) {
                listener.onShowFailed(PROVIDER)
                return@post
            }
            val view = placeholder(container.context, "Ad", Color.rgb(0x43, 0xA0, 0x47))
            view.setOnClickListener { listener.onClicked() }
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            keep(view)
            listener.onShown(null, PROVIDER, emptyMap())
        }
    }

    private fun placeholder(context: Context, word: String, color: Int): View =
        TextView(context).apply {
            text = word
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(color)
            minHeight = (50 * context.resources.displayMetrics.density).toInt()
        }

    companion object {
        const val PROVIDER = "navidad-placeholder"
    }
}
