package app.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

/**
 * Shows a page's fullscreen view (such as a video) in [fullscreenContainer] over the page, keeping [closeButton]
 * on top, and opens the page's popup windows in another app when [multiWindowAllowed].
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
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        fullscreenContainer.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        fullscreenContainer.visibility = View.VISIBLE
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

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        if (!multiWindowAllowed) return false
        // The popup's first page leaves the app for the browser; the popup itself is never shown.
        val popup = WebView(activity)
        popup.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                } catch (e: ActivityNotFoundException) {
                    // No app shows the page: the popup is dropped.
                }
                view.destroy()
                return true
            }
        }
        (resultMsg.obj as WebView.WebViewTransport).webView = popup
        resultMsg.sendToTarget()
        return true
    }
}
