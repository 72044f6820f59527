/*
 * Controls the WebView for ComplianceRendererController: showRenderer runs for the first data,
 * evaluateScript for later data, and release during cleanup; webAppInterface may be null.
 */
package app.compliance.webview

import android.app.Activity
import android.webkit.WebView
import app.core.JsonSerializer

internal interface WebViewManager {
    fun showRenderer(
        activity: Activity,
        content: String,
        complianceData: String,
        pluginListener: PluginListener,
        includesOptOutPopup: Boolean,
        jsonParser: JsonSerializer,
    )

    fun evaluateScript(complianceData: String)

    fun setVisibility(visibility: Int)
    fun release()

    val webAppInterface: ComplianceWebAppInterface?
    val webView: WebView?
}
