/*
 * The WebView asks shouldOverrideUrlLoading before each navigation and reports failed loads to
 * onReceivedError; returning false lets it load, true cancels the load.
 */
package app.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps web pages in the WebView and hands other links (store, mail, app links) to the app that handles them,
 * closing the screen ([onClose]) once another app took over; a page that fails to load calls [onError].
 */
internal class UrlInterceptClient(
    private val activity: Activity,
    private val onClose: () -> Unit,
    private val onError: () -> Unit,
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val scheme = request.url.scheme
        // A URL without a scheme is also handed to other apps.
        if (scheme == "http" || scheme == "https") return false
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
            // Reached only when startActivity did not throw.
            onClose()
        } catch (e: ActivityNotFoundException) {
            // No app takes the link: the page stays.
        }
        // True even when no app took the link, so the WebView never loads a non-web URL itself.
        return true
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            onError()
        }
    }
}
