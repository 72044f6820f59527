/*
 * Evaluates checks against stored remote check data on top of VendorComplianceChecker.
 * Interest-based ads and third-party analytics combine app consent with per-vendor consent. For
 * "jwsdk" and the two analytics vendors, the decision also depends on the third-party vendors
 * listed under them. Vendor initialisation handles only Firebase, AppsFlyer and Gadsme, with
 * remote protected mode able to block them. The sharing filter lists the sanGate ids of vendors
 * whose initialisation is denied.
 */
package compliance

import app.info.EnvironmentInfo
import app.core.ComplianceStore
import app.runtime.LoggerHolder
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.ixtenix.compliance.core.data.internal.persistence.model.Evaluators
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.data.ComplianceResult
import compliance.data.ComplianceResult.ResultReason
import compliance.evaluator.EvaluatorFactory
import org.slf4j.MarkerFactory

internal class RemoteComplianceEvaluator(
    environmentInfo: EnvironmentInfo,
    persistenceDataController: ComplianceStore,
    sharedPreferencesData: SharedPreferencesDataProvider,
    factory: EvaluatorFactory
) : VendorComplianceChecker(
    environmentInfo,
    persistenceDataController,
    sharedPreferencesData,
    factory
) {
    override fun checkInterestBasedAds(vendorId: String?): ComplianceResult {
        // For "jwsdk", the listed third-party vendors are checked recursively through this method.
        // If the check or the list is missing the result is false, and an empty list gives true;
        // with ["a", "b"] and "b" denied, the result is false.
        return if (vendorId == "jwsdk") {
            val allowed = findCheck(ComplianceChecks.INTEREST_BASED_ADS)
                ?.vendorThirdPartyVendors?.get(vendorId)?.all { checkInterestBasedAds(it).allowed }
                ?: false
            ComplianceResult(allowed)
        } else {
            // Every other id, including null, is judged with app consent given and vendor consent
            // taken from isVendorAllowed.
            createResultForCheck(
                complianceCheck = ComplianceChecks.INTEREST_BASED_ADS,
                isAppConsentGiven = true,
                isVendorConsentGiven = isVendorAllowed(vendorId)
            )
        }
    }

    override fun checkScreenRecording(): ComplianceResult {
        return ComplianceResult(true)
    }

    override fun checkThirdPartyAnalytics(vendorId: String?): ComplianceResult {
        // Ids other than these two, and null, are denied here without logging.
        if (vendorId != "Firebase" && vendorId != "AppsFlyer") {
            return ComplianceResult(false)
        }

        // True when no listed third-party vendor produces a denied result. A missing check or list
        // makes the chain null, and null == null gives true; with ["x", "y"] and "y" denied,
        // firstOrNull returns "y", so the value is false.
        val allowed =
            if (vendorId == "Firebase" || vendorId == "AppsFlyer") findCheck(
                ComplianceChecks.THIRD_PARTY_ANALYTICS
            )?.vendorThirdPartyVendors
                ?.get(vendorId)
                ?.firstOrNull {
                    !createResultForCheck(
                        ComplianceChecks.THIRD_PARTY_ANALYTICS,
                        isAppConsentGiven = true,
                        isVendorConsentGiven = isVendorAllowed(it)
                    ).allowed
                } == null
            else true

        LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Compliance"), "Third party analytics checked.")

        // The aggregate is passed as vendor consent, so the THIRD_PARTY_ANALYTICS check itself can
        // still deny.
        return createResultForCheck(
            complianceCheck = ComplianceChecks.THIRD_PARTY_ANALYTICS,
            isAppConsentGiven = true,
            isVendorConsentGiven = allowed
        )
    }

    override fun checkRateApp(vendorId: String?): ComplianceResult {
        return createResultForCheck(ComplianceChecks.RATE_APP, isAppConsentGiven = false)
    }

    override fun checkVendorInitialisation(vendorId: String): ComplianceResult {
        return when (vendorId) {
            "Firebase", "AppsFlyer" -> {
                // Remote protected mode wins over the vendor-initialisation result for these vendors.
                if (isCheckRemotelyProtected(ComplianceChecks.VENDOR_INITIALISATION)) {
                    LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Compliance"), "Protected by remote settings.")
                    ComplianceResult(false, ResultReason.REMOTE_PROTECTED_MODE_ACTIVE)
                } else {
                    ComplianceResult(isVendorInitialisationAllowed())
                }
            }
            "Gadsme" -> {
                // The evaluator test comes first, so when GADSME_INIT is configured, remote
                // protected mode is not consulted for Gadsme here.
                if (hasEvaluator(
                        ComplianceChecks.VENDOR_INITIALISATION,
                        Evaluators.GADSME_INIT
                    )
                ) {
                    //allow Gadsme init only when IBA is allowed
                    checkInterestBasedAds(vendorId)
                } else if (isCheckRemotelyProtected(ComplianceChecks.VENDOR_INITIALISATION)) {
                    LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Compliance"), "Protected by remote settings.")
                    ComplianceResult(false, ResultReason.REMOTE_PROTECTED_MODE_ACTIVE)
                } else {
                    ComplianceResult(isVendorInitialisationAllowed())
                }
            }
            else -> {
                // Unlisted vendors are denied with no reason attached.
                ComplianceResult(false)
            }
        }
    }

    override fun checkNonKidsContent(vendorId: String?): ComplianceResult {
        // vendorId is ignored, and the default arguments of createResultForCheck apply.
        return createResultForCheck(ComplianceChecks.NON_KIDS_CONTENT)
    }

    override fun getSharingFilter(): String? {
        val arr = mutableListOf<String>()
        val vendors = findCheck(ComplianceChecks.VENDOR_INITIALISATION)?.sanGateFlags ?: return null
        vendors.forEach {
            // Consent is looked up by the flag's id, but the flag's sanGateId is what gets
            // reported. Flags (A, "s1", allowed) and (B, "s2", denied) give "s2". If nothing is
            // denied the joined string is empty, and missing data gives null.
            if (!createResultForCheck(
                    ComplianceChecks.VENDOR_INITIALISATION,
                    isAppConsentGiven = true,
                    isVendorConsentGiven = isVendorAllowed(it.id)
                ).allowed
            ) {
                arr.add(it.sanGateId)
            }
        }

        return arr.joinToString()
    }
}
