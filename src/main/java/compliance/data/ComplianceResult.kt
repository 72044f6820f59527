/*
 * Pairs a yes/no verdict with an optional reason that defaults to null, so an allowed result needs
 * only allowed = true, and ResultReason names the check that blocked it.
 */
package compliance.data

/** The answer of a compliance check: whether the action is allowed and, when it is not, why. */
data class ComplianceResult(
    val allowed: Boolean,
    val reason: ResultReason? = null
) {
    enum class ResultReason {
        APP_PROTECTED_MODE_ACTIVE,
        REMOTE_PROTECTED_MODE_ACTIVE,
        COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED,
        SYSTEM_CONSENT_NOT_GIVEN,
        APP_CONSENT_NOT_GIVEN,
        VENDOR_AGE_LIMIT_NOT_PASSED,
        VENDOR_CONSENT_NOT_GIVEN
    }
}
