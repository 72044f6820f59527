/*
 * Declares a factory for the consent UI renderer. SingletonHolder.instance is a plain mutable
 * static field that stays null until something assigns it.
 */
package compliance.di

import app.compliance.webview.ComplianceRendererContract

internal interface Defaults {
    fun createConsentUi(): ComplianceRendererContract

    companion object {
        const val ZERO = 0
    }

    object SingletonHolder {
        @JvmField
        var instance: Defaults? = null
    }
}
