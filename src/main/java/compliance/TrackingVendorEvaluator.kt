/*
 * Extends CoppaComplianceChecker so that internal user data sharing, and initialisation of four
 * listed vendors, depend only on whether consent is stored. Screen recording is always allowed.
 * Initialisation of any other vendor falls back to the inherited check. Unlike the app-protected
 * evaluator, no store-region check is made.
 */
package compliance

import app.info.EnvironmentInfo
import app.core.ComplianceStore
import compliance.data.ComplianceResult
import compliance.evaluator.EvaluatorFactory
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

internal class TrackingVendorEvaluator(
    environmentInfo: EnvironmentInfo,
    dataController: ComplianceStore,
    sharedPreferencesData: SharedPreferencesDataProvider,
    evaluatorFactory: EvaluatorFactory
) : CoppaComplianceChecker(
    environmentInfo,
    dataController,
    sharedPreferencesData,
    evaluatorFactory
) {
    /**
     * This list also includes "TiktokDatalink", which AppProtectedEvaluator's list does not.
     */
    val vendorIds = listOf(
        "TrackingIO",
        "HuaweiAnalytics",
        "TiktokApplog",
        "TiktokDatalink"
    )

    override fun checkInternalUserDataSharing(): ComplianceResult {
        return ComplianceResult(isConsentStored())
    }

    override fun checkScreenRecording(): ComplianceResult {
        return ComplianceResult(true)
    }

    override fun checkVendorInitialisation(vendorId: String): ComplianceResult {
        // The match is exact and case-sensitive, so a listed id follows stored consent in any
        // store region.
        return if (vendorIds.contains(vendorId)) {
            ComplianceResult(isConsentStored())
        } else {
            super.checkVendorInitialisation(vendorId)
        }
    }
}
