/*
 * The activity is held weakly so the renderer does not keep a closed activity alive;
 * consentCallback is nullable, so a page can be shown with no consent answer awaited.
 */
package app.compliance.webview

import android.app.Activity
import app.session.ConsentCallback
import java.lang.ref.WeakReference

/** Shows the compliance page for a collector or the settings, as the collectors and ComplianceImpl drive it. */
internal interface ComplianceRendererContract {
    var activityRef: WeakReference<Activity>
    var consentCallback: ConsentCallback?
    val webViewManager: WebViewManager

    fun show()
    fun cleanUp()
    fun evaluateContent(content: String, dataJson: String, listener: ComplianceListener, alwaysShow: Boolean)
}
