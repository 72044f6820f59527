/*
 * Each refresh asks a newly built compliance checker whether the age limit is passed, then sets
 * both IAB groups to the same visibility. It has to be called again whenever that answer may
 * change, since nothing here observes it.
 */
package app.compliance.state

import app.compliance.ComplianceCheckerFactory
import app.info.EnvironmentInfo
import com.ixtenix.compliance.core.data.internal.sharedpreferences.GroupVisibility
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferenceGroup
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

/**
 * Keeps the IAB consent strings (TCF and US privacy) in the public preferences, where other SDKs read
 * them, only while the subject passes the age limit; otherwise they move to the private preferences.
 */
class IabDataVisibilityUpdater(
    private val environmentInfo: EnvironmentInfo,
    private val checkerFactory: ComplianceCheckerFactory,
    private val sharedPreferences: SharedPreferencesDataProvider,
) {
    fun refresh() {
        // A fresh checker on every call, so the answer reflects the current compliance state
        // rather than one captured at construction.
        val visibility = if (checkerFactory.createChecker().checkAgeLimitPassed().allowed) {
            GroupVisibility.PUBLIC
        } else {
            GroupVisibility.PRIVATE
        }
        sharedPreferences.setGroupVisibility(SharedPreferenceGroup.IAB_TCF, visibility)
        sharedPreferences.setGroupVisibility(SharedPreferenceGroup.IAB_US_PRIVACY_STRING, visibility)
    }
}
