/*
 * Extends CoppaComplianceChecker and changes two checks: screen recording is always allowed, and
 * the rate-app check is evaluated from the RATE_APP check without app consent. All other checks
 * are inherited.
 */
package compliance

import app.info.EnvironmentInfo
import app.core.ComplianceStore
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.data.ComplianceResult
import compliance.evaluator.EvaluatorFactory

internal class RateAppEvaluator(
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
    override fun checkScreenRecording(): ComplianceResult {
        return ComplianceResult(true)
    }

    override fun checkRateApp(vendorId: String?): ComplianceResult {
        // vendorId is ignored, so every vendor gets the same result.
        return createResultForCheck(ComplianceChecks.RATE_APP, isAppConsentGiven = false)
    }
}
