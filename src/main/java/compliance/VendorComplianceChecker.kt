package compliance

import app.core.ComplianceStore
import app.info.EnvironmentInfo
import compliance.checker.BaseComplianceChecker
import compliance.evaluator.EvaluatorFactory
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

abstract class VendorComplianceChecker(
    environmentInfo: EnvironmentInfo,
    persistenceDataController: ComplianceStore,
    sharedPreferencesData: SharedPreferencesDataProvider,
    evaluatorFactory: EvaluatorFactory
) : BaseComplianceChecker(
    environmentInfo,
    persistenceDataController,
    sharedPreferencesData,
    evaluatorFactory
) {

    /**
     * Uses the stored consent of a non-IAB vendor; without a stored entry only the
     * listed vendors are allowed. A null vendor is always allowed.
     */
    fun isVendorAllowed(vendor: String?): Boolean {
        // A null vendor returns true before the store is consulted.
        vendor ?: return true
        // A stored entry wins even when its consent is false. The fixed list applies only when no
        // stored id matches.
        return persistenceDataController.getNonIabVendors().firstOrNull { it.id == vendor }?.let {
            it.consent
        } ?: when (vendor) {
            "Gamecenter", "DreamingOf13plus", "Firebase", "AppsFlyer", "Subscription", "Outfit7", "YouTube" -> true
            else -> false
        }
    }
}
