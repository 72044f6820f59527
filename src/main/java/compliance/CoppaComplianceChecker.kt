/*
 * Answers the same compliance questions as the CCPA checker, but takes the consent flag for
 * interest-based ads, third-party analytics and the sharing filter from a locally stored opt-out
 * preference instead of an evaluator. Most checks pass a ComplianceChecks key to
 * createResultForCheck. Vendor checks admit only Firebase and AppsFlyer, plus Gadsme for
 * initialisation. Gadsme initialisation follows the interest-based ads check when the stored
 * VENDOR_INITIALISATION check lists GADSME_INIT; otherwise remote protection is checked before the
 * local initialisation flag. The class is open, so subclasses may override these answers.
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

open class CoppaComplianceChecker(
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
     * The age gate is treated as passed; consent is true unless the user has opted out. The vendor
     * argument is not used.
     */
    override fun checkInterestBasedAds(vendor: String?): ComplianceResult {
        return createResultForCheck(
            ComplianceChecks.INTEREST_BASED_ADS,
            isAgePassed = true,
            isVendorConsentGiven = isNotOptedOut()
        )
    }

    /**
     * No age or consent arguments are given, so the base method's defaults apply.
     */
    override fun checkScreenRecording(): ComplianceResult {
        return createResultForCheck(
            ComplianceChecks.SCREEN_RECORDING
        )
    }

    /**
     * Any vendor other than Firebase or AppsFlyer, including null, is denied without consulting
     * stored checks.
     */
    override fun checkThirdPartyAnalytics(vendor: String?): ComplianceResult {
        return when (vendor) {
            "Firebase", "AppsFlyer" -> {
                createResultForCheck(
                    ComplianceChecks.THIRD_PARTY_ANALYTICS,
                    isAgePassed = true,
                    isVendorConsentGiven = isNotOptedOut()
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
                // With GADSME_INIT present, Gadsme initialisation is decided by the interest-based
                // ads check, so an opt-out also blocks it.
                if (hasEvaluator(
                        ComplianceChecks.VENDOR_INITIALISATION,
                        Evaluators.GADSME_INIT
                    )
                ) {
                    checkInterestBasedAds(vendor)
                } else {
                    // A remotely protected check is denied with REMOTE_PROTECTED_MODE_ACTIVE
                    // before the local flag is read.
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
                // Firebase and AppsFlyer never consult the evaluator list, only remote protection
                // and then the local flag.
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
     * Returns null when VENDOR_INITIALISATION passes with the opt-out-based consent. Otherwise it
     * returns the check's sanGate ids joined by ", ", for example "a, b". If the check or its
     * flags are missing, the result is "" rather than null.
     */
    override fun getSharingFilter(): String? {
        val fullCompliance = createResultForCheck(
            ComplianceChecks.VENDOR_INITIALISATION,
            isAgePassed = true,
            isVendorConsentGiven = isNotOptedOut()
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
     * Reads the boolean stored under "O7Compliance_OptOut" in the preferences of the same name. A
     * missing value defaults to false, so a user with no stored choice counts as not opted out.
     */
    fun isNotOptedOut(): Boolean {
        return !sharedPreferencesData.preferencesFor("O7Compliance_OptOut")
            .getBoolean("O7Compliance_OptOut", false)
    }
}
