/*
 * Three constants naming which stored age-limit or consent value changed.
 */
package compliance.data

/** A compliance value that changed, as handed to SessionListener.setItems. */
enum class PreferenceChange {
    CURRENT_APP_AGE_LIMIT_PASSED_VALUE,
    OVERALL_AGE_LIMIT_PASSED_VALUE,
    SYSTEM_CONSENT_ENABLED_VALUE
}
