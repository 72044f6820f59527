package app.storage

/** Keys of the compliance module's own state in the compliance preferences. */
enum class PreferenceKey(val spKey: String) {
    IS_PRIVACY_CONSENT_PASSED("O7Compliance_IsPrivacyConsentPassed"),
    IS_REMOTE_WEB_BUNDLE_AVAILABLE("O7Compliance_IsRemoteWebBundleAvailable"),
    IS_WEB_BUNDLE_READY("O7Compliance_IsWebBundleReady"),
    WEB_BUNDLE_VERSION("O7Compliance_WebBundleVersion"),
    COMPLIANCE_DATA_UPDATED_TIMESTAMP("O7Compliance_ComplianceDataUpdatedTimestamp")
}
