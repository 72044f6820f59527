/*
 * Compares the current app's age gate and the overall age-limit check with the values seen on the
 * previous call, and reports which of the two changed.
 */
package app.compliance.preferences

import app.compliance.ComplianceCheckerFactory
import com.ixtenix.compliance.api.data.SubjectDataStore
import compliance.data.PreferenceChange

internal class AgeLimitChangeTracker(
    private val preferences: SubjectDataStore,
    private val checkerFactory: ComplianceCheckerFactory
) {

    /**
     * Null until the first call, so a first non-null reading counts as a change.
     */
    private var lastAgeLimitPassed: Boolean? = null
    private var lastOverallAgeLimitPassed: Boolean? = null

    var enabled: Boolean = false

    fun collectAgeLimitChanges(): List<PreferenceChange>? {
        val changes = mutableListOf<PreferenceChange>()

        val ageLimitPassed = preferences.ageGate
        val ageLimitChanged = lastAgeLimitPassed != ageLimitPassed
        if (ageLimitChanged) {
            changes += PreferenceChange.CURRENT_APP_AGE_LIMIT_PASSED_VALUE
        }
        lastAgeLimitPassed = ageLimitPassed

        val overallAgeLimitPassed = checkerFactory.createChecker().checkAgeLimitPassed().allowed
        val overallAgeLimitChanged = lastOverallAgeLimitPassed != overallAgeLimitPassed
        if (overallAgeLimitChanged) {
            changes += PreferenceChange.OVERALL_AGE_LIMIT_PASSED_VALUE
        }
        lastOverallAgeLimitPassed = overallAgeLimitPassed

        // Last values are stored even while disabled, so after enabling, only changes since the
        // previous call are reported; disabled returns null, while enabled may return an empty
        // list.
        return if (!enabled) {
            null
        } else {
            changes
        }
    }
}
