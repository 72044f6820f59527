/*
 * Routes each WebView resource request through the given WebViewAssetLoader, which answers
 * matching paths locally or returns null so the WebView loads normally.
 */
package app.compliance.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat

class AssetWebViewClient(private val assetLoader: WebViewAssetLoader) : WebViewClientCompat() {

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return assetLoader.shouldInterceptRequest(request.url)
    }

}
