/*
 * Drives ComplianceWebAppInterface the way the consent page's script would and checks both
 * directions. The module data the bridge was built with is handed to the web view as a JavaScript
 * call, and onShown, onResult and closeWebApp reach the PluginListener in that order. The main
 * looper is idled once, after all calls, so the bridge's main-dispatcher work runs before the
 * asserts.
 */
package compliance

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.webkit.WebView
import app.compliance.webview.ComplianceWebAppInterface
import app.compliance.webview.PluginListener
import compliance.di.MoshiProvider
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.Shadows.shadowOf
import testing.MoshiJson

/** J17: the consent page talks to the app only through the complianceBridge JS interface. */
@RunWith(StartRunner::class)
class ComplianceBridgeTest {

    private val json = MoshiJson(MoshiProvider().get())

    @Test
    fun pageCallsReachTheRendererAndDataReachesThePage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        val events = mutableListOf<String>()
        val listener = object : PluginListener {
            override fun onClose() { events += "close" }
            override fun onConfigured(screenId: String) { events += "shown:$screenId" }
            override fun onResult(complianceModuleData: String) { events += "result:$complianceModuleData" }
        }
        // The module data is given already escaped for a JavaScript string, and it appears
        // unchanged between quotes in the loaded URL.
        val bridge = ComplianceWebAppInterface(activity, webView, """{\"t\":\"age_gate\"}""", listener, Dispatchers.Main, json)

        bridge.getComplianceModuleData()
        bridge.onShown("""{"screenId":"age_gate","background":"#102030"}""")
        bridge.onResult("""{"t":"age_gate","rT":"success"}""")
        bridge.closeWebApp(false)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("javascript:compliance.onComplianceModuleData(\"{\\\"t\\\":\\\"age_gate\\\"}\");", shadowOf(webView).lastLoadedUrl)
        assertEquals(listOf("shown:age_gate", """result:{"t":"age_gate","rT":"success"}""", "close"), events)
        // The background passed to onShown is parsed as a colour and kept on the bridge.
        assertEquals(Color.parseColor("#102030"), bridge.backgroundColor)
    }
}
