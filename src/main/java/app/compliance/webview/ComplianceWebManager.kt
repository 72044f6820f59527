/*
 * Holds at most one WebView that renders a page with JavaScript enabled. The WebView serves
 * /assets/ from the app assets and /storage/ from the internal storage path, and exposes a
 * ComplianceWebAppInterface to the page as complianceBridge. showRenderer builds both and must run
 * before evaluateScript, which pushes new JSON through the bridge. release destroys the WebView
 * and cancels the bridge scope, so showRenderer can run again. The id set by setVisibility is read
 * only when a WebView is created, and every public entry point except setVisibility checks that it
 * runs on the main thread.
 */
package app.compliance.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Looper
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import app.compliance.ui.ComplianceProgressDialog
import app.core.JsonSerializer
import app.info.EnvironmentInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import java.io.File

internal class ComplianceWebManager(private val environmentInfo: EnvironmentInfo, private val mainDispatcher: CoroutineDispatcher) : WebViewManager {
    private var currentWebView: WebView? = null
    private var bridge: ComplianceWebAppInterface? = null
    /**
     * View id given to the next WebView that is built; null gives id 0.
     */
    private var viewId: Int? = null

    override val webAppInterface: ComplianceWebAppInterface?
        get() {
            check(isMainThread()) { "Must be called on main thread" }
            return bridge
        }

    override val webView: WebView?
        get() {
            check(isMainThread()) { "Must be called on main thread" }
            return currentWebView
        }

    override fun setVisibility(viewId: Int) {
        this.viewId = viewId
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun showRenderer(
        activity: Activity,
        url: String,
        dataJson: String,
        pluginListener: PluginListener,
        showProgress: Boolean,
        jsonParser: JsonSerializer
    ) {
        check(isMainThread()) { "Must be called on main thread" }
        // Throws IllegalStateException if a WebView is still held, so release must be called
        // first.
        check(currentWebView == null)

        val context = activity.applicationContext

        // Creating assets rules
        val assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
            .addPathHandler(
                "/storage/",
                WebViewAssetLoader.InternalStoragePathHandler(context, File(environmentInfo.internalStoragePath))
            )
            .build()

        val webView = WebView(activity)
        val appInterface = ComplianceWebAppInterface(activity, webView, dataJson, pluginListener, mainDispatcher, jsonParser)

        // A progress dialog is created only if the bridge has none yet, and it is shown before the
        // page starts loading.
        if (showProgress) {
            if (appInterface.progressDialog == null) {
                appInterface.progressDialog = ComplianceProgressDialog(activity)
            }
            appInterface.progressDialog?.show()
        }
        webView.webViewClient = AssetWebViewClient(assetLoader)
        webView.webChromeClient = ComplianceWebChromeClient()
        webView.setInitialScale(0)
        webView.settings.javaScriptEnabled = true
        webView.isFocusable = true
        webView.id = viewId ?: 0
        webView.requestFocus()
        webView.addJavascriptInterface(appInterface, "complianceBridge")
        webView.loadUrl(url)
        // Both fields are set only after loadUrl, so an exception earlier leaves the manager empty
        // and showRenderer can be tried again.
        this.currentWebView = webView
        bridge = appInterface
    }

    override fun evaluateScript(dataJson: String) {
        check(isMainThread()) { "Must be called on main thread" }
        // Throws IllegalStateException if showRenderer has not run or release has cleared the
        // bridge.
        val bridge = checkNotNull(bridge)
        bridge.complianceDataJson = dataJson
        bridge.sendComplianceModuleData()
    }

    override fun release() {
        check(isMainThread()) { "Must be called on main thread" }
        currentWebView?.destroy()
        currentWebView = null
        // Cancelling the bridge scope stops the coroutines launched in it once the WebView is
        // gone.
        bridge?.scope?.cancel()
        bridge = null
    }

    // Looper.isCurrentThread is only available from API 23
    private fun isMainThread(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().isCurrentThread
        } else {
            Thread.currentThread() == Looper.getMainLooper().thread
        }
}
