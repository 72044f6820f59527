/*
 * Hooks the WebView's console and JavaScript dialog callbacks for the compliance page. Every
 * override ends by returning the WebChromeClient default. Console messages and alert, confirm and
 * prompt dialogs therefore behave as they would with the base client, and the returned Boolean is
 * whatever super decides.
 */
package app.compliance.webview

import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.runtime.LoggerHolder
import org.slf4j.MarkerFactory

@Suppress("unused")
internal class ComplianceWebChromeClient : WebChromeClient() {

    override fun onConsoleMessage(msg: ConsoleMessage?): Boolean {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        msg?.apply {
            sourceId()
            messageLevel()
            lineNumber()
            message()
        }

        // Passing msg on, even when it is null, leaves the decision about whether the message was
        // handled to the base client.
        return super.onConsoleMessage(msg)
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        return super.onJsAlert(view, url, message, jsResult)
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        return super.onJsConfirm(view, url, message, jsResult)
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        jsPromptResult: JsPromptResult?,
    ): Boolean {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        return super.onJsPrompt(view, url, message, defaultValue, jsPromptResult)
    }
}
