/*
 * Bridges the compliance web page and native code. The methods marked @JavascriptInterface are
 * called by the page on a WebView thread; they hand their work to scope, which uses the dispatcher
 * passed in, before reaching PluginListener. Outgoing calls become
 * javascript:compliance.method(argument); URLs, which are loaded through the same scope. The page
 * pulls complianceDataJson through getComplianceModuleData and reports readiness through onShown,
 * which also dismisses progressDialog.
 */
package app.compliance.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.core.JsonSerializer
import app.runtime.LoggerHolder
import app.compliance.ui.ComplianceProgressDialog
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.slf4j.MarkerFactory
import java.util.Locale

internal class ComplianceWebAppInterface(
    private val activity: Activity,
    private val webView: WebView,
    var complianceDataJson: String,
    private val pluginListener: PluginListener,
    mainDispatcher: CoroutineDispatcher,
    private val jsonParser: JsonSerializer,
) {
    var progressDialog: ComplianceProgressDialog? = null
    /**
     * Set to false by ComplianceRendererController.cleanUp.
     */
    var ready = true
    var backgroundColor: Int = Color.WHITE
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope or the other queued calls.
     */
    val scope = CoroutineScope(mainDispatcher + SupervisorJob())

    fun sendComplianceModuleData() {
        // Only the surrounding quotes are added here, so complianceDataJson must already be
        // escaped for a JavaScript string, as evaluateContent prepares it.
        dispatchJavascriptMethod("onComplianceModuleData", "\"" + complianceDataJson + "\"")
    }

    fun dispatchJavascriptMethod(method: String, argument: String) {
        // For example, method setFlag with argument "x" gives javascript:compliance.setFlag("x");
        val scriptTag = String.format(Locale.ROOT, "compliance.%s(%s);", method, argument)
        val script = String.format(Locale.ROOT, "javascript:%s", scriptTag)

        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        scope.launch { webView.loadUrl(script) }
    }

    fun sendFlag(flag: String) {
        dispatchJavascriptMethod("setFlag", JSONObject.quote(flag))
    }

    @JavascriptInterface
    fun closeWebApp(includePrivacyConsent: Boolean) {
        scope.launch { pluginListener.onClose() }
    }

    /**
     * @param value true if online, false if offline
     */
    fun sendOfflineState(value: Boolean) {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        val payload = JSONObject().apply {
            put("t", "offline")
            // Inverted from the parameter: sendOfflineState(false) sends setFlag with
            // {"t":"offline","p":true} quoted as a string.
            put("p", !value)
        }

        sendFlag(payload.toString())
    }

    fun sendScreenOrientation(orientation: String) {
        val payload = JSONObject().apply {
            put("t", "screenOrientation")
            put("p", orientation)
        }

        sendFlag(payload.toString())
    }

    @Suppress("unused")
    @JavascriptInterface
    fun getComplianceModuleData() {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        sendComplianceModuleData()
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onResult(complianceModuleDataAsJson: String) {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        scope.launch { pluginListener.onResult(complianceModuleDataAsJson) }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onShown(data: String) {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        // Parsing happens on the bridge thread, so invalid JSON throws there and nothing is
        // launched.
        val configData = checkNotNull(
            jsonParser.fromJson(PreferenceCollectorConfig::class.java, data),
        ) { "Received invalid json: '$data'" }

        scope.launch {
            // Color.parseColor throws IllegalArgumentException on an unrecognised colour, and then
            // onConfigured and the dialog dismissal do not run.
            backgroundColor = Color.parseColor(configData.background)
            pluginListener.onConfigured(configData.screenId)
            progressDialog?.run {
                dismiss()
                progressDialog = null
            }
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openExternalUrl(url: String?) {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
