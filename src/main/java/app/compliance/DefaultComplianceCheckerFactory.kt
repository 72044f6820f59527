/*
 * Chooses a compliance checker from the active regulation and builds it with the shared
 * environment, persistence, preferences and evaluator dependencies. Protected compliance mode
 * overrides whatever regulation is stored.
 */
package app.compliance

import android.content.Context
import app.core.ComplianceStore
import app.info.EnvironmentInfo
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.data.internal.persistence.model.Regulations
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.AppProtectedEvaluator
import compliance.CcpaComplianceChecker
import compliance.CoppaComplianceChecker

import compliance.RateAppEvaluator
import compliance.RemoteComplianceEvaluator
import compliance.TrackingVendorEvaluator
import compliance.evaluator.EvaluatorFactory

class DefaultComplianceCheckerFactory(
    private val environmentInfo: EnvironmentInfo,
    private val persistenceDataController: ComplianceStore,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val evaluatorFactory: EvaluatorFactory,
    private val context: Context
) : ComplianceCheckerFactory {
    override fun createChecker(): ComplianceChecker {
        // Protected mode forces DEFAULT, so a stored CCPA config still yields
        // AppProtectedEvaluator while the mode is PROTECTED.
        val regulation = if (sharedPreferencesDataProvider.getComplianceMode() == ComplianceMode.PROTECTED) {
            Regulations.DEFAULT
        } else {
            // A config with no active regulation also falls back to DEFAULT.
            persistenceDataController.getModuleConfig().activeRegulation ?: Regulations.DEFAULT
        }

        // Because this when is used as an expression, it must cover every Regulations value, so
        // adding a value without a branch fails to compile.
        return when (regulation) {
            // GDPR and LGPD both map to the same remote evaluator type.
            Regulations.GDPR -> RemoteComplianceEvaluator(
                environmentInfo,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            Regulations.LGPD -> RemoteComplianceEvaluator(
                environmentInfo,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            Regulations.COPPA -> CoppaComplianceChecker(
                environmentInfo,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            Regulations.CCPA -> CcpaComplianceChecker(
                environmentInfo,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            // ROTW maps to RateAppEvaluator with the same four dependencies.
            Regulations.ROTW -> RateAppEvaluator(
                environmentInfo,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            Regulations.PIPL -> TrackingVendorEvaluator(
                environmentInfo,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            // DEFAULT is the only branch that also receives the Android context.
            Regulations.DEFAULT -> AppProtectedEvaluator(
                environmentInfo,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory,
                context
            )
        }
    }
}
