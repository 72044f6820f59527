/*
 * Swaps the page for its custom view: showing adds the view to the container and hides the
 * WebView, hiding removes it and shows the WebView again. customView and customViewCallback are
 * set and cleared together, so a non-null callback means fullscreen is on.
 */
package app.webview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * Shows a page's fullscreen view (such as a video) in [fullscreenContainer] over the page, keeping [closeButton]
 * on top.
 */
internal class FullscreenChromeClient(
    private val activity: Activity,
    private val webView: WebView,
    private val closeButton: View,
    private val fullscreenContainer: FrameLayout,
    private val multiWindowAllowed: Boolean,
) : WebChromeClient() {

    /** Set while a fullscreen view shows; calling it leaves fullscreen. */
    var customViewCallback: CustomViewCallback? = null
        private set

    private var customView: View? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // Only one fullscreen view at a time: a second request is turned down by reporting it
        // hidden at once.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        fullscreenContainer.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        fullscreenContainer.visibility = View.VISIBLE
        // INVISIBLE, not GONE, keeps the page's layout space while it is covered.
        webView.visibility = View.INVISIBLE
        closeButton.bringToFront()
    }

    override fun onHideCustomView() {
        customView?.let { fullscreenContainer.removeView(it) }
        customView = null
        customViewCallback = null
        fullscreenContainer.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }
}
