/*
 * Page events forwarded by ComplianceWebAppInterface: close, configured screen, raw result JSON.
 */
package app.compliance.webview

internal interface PluginListener {
    fun onClose()
    fun onConfigured(screenId: String)
    fun onResult(complianceModuleData: String)
}
