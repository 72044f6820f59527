/*
 * Answers feature and vendor compliance questions for the CCPA case, mostly by passing a
 * ComplianceChecks key to the base class's createResultForCheck. For interest-based ads,
 * third-party analytics and the sharing filter, the age gate is passed as true and the consent
 * flag is taken from the CCPA_PRIVACY evaluator through isCcpaApplicable. Vendor checks accept
 * only the vendors named in their when branches. Gadsme initialisation is routed to the
 * interest-based ads check when the stored VENDOR_INITIALISATION check lists GADSME_INIT.
 * Otherwise it falls back to remote protection and then to the local initialisation flag.
 */
package compliance

import app.core.ComplianceStore
import app.info.EnvironmentInfo
import app.runtime.LoggerHolder
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.ixtenix.compliance.core.data.internal.persistence.model.Evaluators
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.checker.BaseComplianceChecker
import compliance.data.ComplianceResult
import compliance.evaluator.EvaluatorFactory
import org.slf4j.MarkerFactory

class CcpaComplianceChecker(
    environmentInfo: EnvironmentInfo,
    persistenceDataController: ComplianceStore,
    sharedPreferencesData: SharedPreferencesDataProvider,
    evaluatorFactory: EvaluatorFactory
) :
    BaseComplianceChecker(
        environmentInfo,
        persistenceDataController,
        sharedPreferencesData,
        evaluatorFactory
    ) {

    /**
     * The vendor argument is ignored; every caller gets the same answer, with consent re-evaluated
     * on each call.
     */
    override fun checkInterestBasedAds(vendor: String?): ComplianceResult {
        return createResultForCheck(
            ComplianceChecks.INTEREST_BASED_ADS,
            isAgePassed = true,
            isVendorConsentGiven = isCcpaApplicable()
        )
    }

    /**
     * No age or consent arguments are given, so whatever defaults the base method declares decide
     * the result.
     */
    override fun checkScreenRecording(): ComplianceResult {
        return createResultForCheck(
            ComplianceChecks.SCREEN_RECORDING
        )
    }

    /**
     * Only Firebase and AppsFlyer reach the stored check; any other name, and null, is denied
     * without reading stored data.
     */
    override fun checkThirdPartyAnalytics(vendor: String?): ComplianceResult {
        return when (vendor) {
            "Firebase", "AppsFlyer" -> {
                createResultForCheck(
                    ComplianceChecks.THIRD_PARTY_ANALYTICS,
                    isAgePassed = true,
                    isVendorConsentGiven = isCcpaApplicable()
                )
            }

            else -> {
                ComplianceResult(allowed = false)
            }
        }
    }

    override fun checkRateApp(vendor: String?): ComplianceResult {
        return createResultForCheck(
            ComplianceChecks.RATE_APP
        )
    }

    override fun checkVendorInitialisation(vendor: String): ComplianceResult {
        return when (vendor) {
            "Gadsme" -> {
                // When GADSME_INIT is attached to the stored VENDOR_INITIALISATION check, Gadsme
                // is judged exactly like interest-based ads.
                if (hasEvaluator(
                        ComplianceChecks.VENDOR_INITIALISATION,
                        Evaluators.GADSME_INIT
                    )
                ) {
                    checkInterestBasedAds(vendor)
                } else {
                    // Remote protection wins over the local flag, and the distinct reason lets
                    // callers tell it apart from an ordinary refusal.
                    if (isCheckRemotelyProtected(ComplianceChecks.VENDOR_INITIALISATION)) {
                        val logger = LoggerHolder.getLogger()
                        val marker = MarkerFactory.getMarker("Compliance")
                        ComplianceResult(
                            allowed = false,
                            reason = ComplianceResult.ResultReason.REMOTE_PROTECTED_MODE_ACTIVE
                        )
                    } else {
                        ComplianceResult(allowed = isVendorInitialisationAllowed())
                    }
                }
            }

            "Firebase", "AppsFlyer" -> {
                // These vendors skip the evaluator lookup and go straight to remote protection,
                // then the local allow flag.
                if (isCheckRemotelyProtected(ComplianceChecks.VENDOR_INITIALISATION)) {
                    val logger = LoggerHolder.getLogger()
                    val marker = MarkerFactory.getMarker("Compliance")
                    ComplianceResult(
                        allowed = false,
                        reason = ComplianceResult.ResultReason.REMOTE_PROTECTED_MODE_ACTIVE
                    )
                } else {
                    ComplianceResult(allowed = isVendorInitialisationAllowed())
                }
            }

            else -> {
                ComplianceResult(allowed = false)
            }
        }
    }

    override fun checkNonKidsContent(vendor: String?): ComplianceResult {
        return createResultForCheck(
            ComplianceChecks.NON_KIDS_CONTENT
        )
    }

    /**
     * Returns null when VENDOR_INITIALISATION passes with the CCPA consent flag. Otherwise it
     * returns the check's sanGate ids joined by ", ", so ids "a" and "b" give "a, b". A missing
     * check or empty flag list yields "" rather than null.
     */
    override fun getSharingFilter(): String? {
        val fullCompliance = createResultForCheck(
            ComplianceChecks.VENDOR_INITIALISATION,
            isAgePassed = true,
            isVendorConsentGiven = isCcpaApplicable()
        )
        return if (!fullCompliance.allowed) {
            buildList {
                findCheck(ComplianceChecks.VENDOR_INITIALISATION)?.sanGateFlags?.forEach {
                    add(it.sanGateId)
                }
            }.joinToString(", ")
        } else {
            null
        }
    }

    /**
     * A new evaluator is obtained from the factory on each call, so the answer follows the shared
     * preferences as they are at call time.
     */
    fun isCcpaApplicable(): Boolean {
        return factory.provideEvaluator(Evaluators.CCPA_PRIVACY, sharedPreferencesData)
            .evaluate()
    }
}
