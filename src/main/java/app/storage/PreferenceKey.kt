/*
 * Every spKey begins with "O7Compliance", the keyStart of SharedPreferenceGroup.O7COMPLIANCE, so
 * all these keys fall in that group when stored keys are grouped by prefix. Preferences are looked
 * up by the spKey string, so editing one strands the value saved under the old string.
 */
package app.storage

/** Keys of the compliance module's own state in the compliance preferences. */
enum class PreferenceKey(val spKey: String) {
    IS_PRIVACY_CONSENT_PASSED("O7Compliance_IsPrivacyConsentPassed"),
    IS_REMOTE_WEB_BUNDLE_AVAILABLE("O7Compliance_IsRemoteWebBundleAvailable"),
    IS_WEB_BUNDLE_READY("O7Compliance_IsWebBundleReady"),
    WEB_BUNDLE_VERSION("O7Compliance_WebBundleVersion"),
    COMPLIANCE_DATA_UPDATED_TIMESTAMP("O7Compliance_ComplianceDataUpdatedTimestamp"),
    IS_WEB_BUNDLE_UPDATING("O7Compliance_IsWebBundleUpdating"),
    HOME_COUNTRY("O7Compliance_HomeCountry"),
    LAST_KNOWN_VERSION_CODE("O7Compliance_LastKnownVersionCode"),
    HAS_STATE_BEEN_COLLECTED("O7Compliance_HasStateBeenCollected"),
    CACHED_LIMIT_AD_TRACKING_ENABLED("O7Compliance_CachedLimitAdTrackingEnabled"),
    COLLECTION_STATE("O7Compliance_CollectionState"),
    PREFERENCE_SETTINGS_OPENED_TIMESTAMP("O7Compliance_PreferenceSettingsOpenedTimestamp"),
    COLLECTION_ID("O7Compliance_CollectionId")
}
