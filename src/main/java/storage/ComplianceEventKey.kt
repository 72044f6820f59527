/*
 * Each constant maps to a fixed preference key string, which differs from the constant's own name.
 */
package storage

/** Keys of the compliance events' state in the compliance preferences. */
enum class ComplianceEventKey(val sharedPrefsKey: String) {
    FRESH_INSTALL("O7ComplianceEvent_FreshInstall"),
    COMPLIANCE_MODE("O7ComplianceEvent_ComplianceMode"),
    PREFERENCE_COLLECTION_INITIATOR("O7ComplianceEvent_PreferenceCollectionInitiator")
}
