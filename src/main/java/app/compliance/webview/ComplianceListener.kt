/*
 * Outcome callbacks from ComplianceRendererController: close, shown screen id, parsed success
 * data, or error text.
 */
package app.compliance.webview

import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData

internal interface ComplianceListener {
    fun onClose()
    fun onScreenShown(screenId: String)
    fun onSuccess2(complianceModuleData: PreferenceCollectorData)
    fun onError(error: String)
}
