package compliance.di

import app.compliance.preferences.CollectorCallback
import app.compliance.preferences.PreferenceCollectorListener
import app.compliance.state.UpdateStateListener
import app.compliance.webview.ComplianceRendererContract
import app.services2.AppServices

/**
 * Holds a shared ZERO constant and a mutable, initially null, singleton slot.
 */
internal interface Defaults {
    fun createConsentUi(): ComplianceRendererContract

    companion object {
        const val ZERO = 0

        /** Builds the compliance graph on the core graph and keeps it in [SingletonHolder.instance]. */
        @JvmStatic
        fun getInstance(
            felisCoreComponent: AppServices,
            updateStateListener: UpdateStateListener,
            preferenceCollectorListener: CollectorCallback,
            preferenceSettingsListener: PreferenceCollectorListener,
        ): ComplianceComponentImpl = ComplianceComponentImpl(
            felisCoreComponent, updateStateListener, preferenceCollectorListener, preferenceSettingsListener,
        ).also { SingletonHolder.instance = it }
    }

    object SingletonHolder {
        @JvmField
        var instance: Defaults? = null
    }
}
