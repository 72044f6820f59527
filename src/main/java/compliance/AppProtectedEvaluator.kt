/*
 * Answers compliance checks while app protected mode is active: nearly every check returns the one
 * shared denial carrying the APP_PROTECTED_MODE_ACTIVE reason, and only a few paths can allow
 * anything. Those paths are a Gamecenter user account, internal data sharing, and initialisation
 * of a fixed list of vendors, and the last two depend on whether the device uses the China store
 * and whether consent is stored. Vendor info is a fixed set of flags. The sharing filter comes
 * from the vendor-initialisation check data inherited from BaseComplianceChecker.
 */
package compliance

import android.content.Context
import app.info.EnvironmentInfo
import app.core.ComplianceStore
import app.support.AppStoreRegion
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.checker.BaseComplianceChecker
import compliance.data.ComplianceResult
import compliance.data.ComplianceResult.ResultReason
import compliance.data.VendorInfo
import compliance.evaluator.EvaluatorFactory

internal class AppProtectedEvaluator(
    environmentInfo: EnvironmentInfo,
    persistenceDataController: ComplianceStore,
    sharedPreferencesData: SharedPreferencesDataProvider,
    factory: EvaluatorFactory,
    val context: Context
) : BaseComplianceChecker(
    environmentInfo,
    persistenceDataController,
    sharedPreferencesData,
    factory
) {
    /**
     * Only these ids can have their initialisation allowed, and only in the China store; any other
     * id gets defaultResult.
     */
    val vendorIds = listOf(
        "TrackingIO",
        "HuaweiAnalytics",
        "TiktokApplog"
    )

    /**
     * One instance is shared by every denying override, so all of them report the same reason.
     */
    val defaultResult = ComplianceResult(false, ResultReason.APP_PROTECTED_MODE_ACTIVE)

    override fun checkDefault(): ComplianceResult = defaultResult

    override fun checkThirdPartyUserAccount(vendorId: String?): ComplianceResult {
        // Only an exact "Gamecenter" match is allowed; null or any other id gets defaultResult.
        return if (vendorId == "Gamecenter") {
            ComplianceResult(true)
        } else {
            defaultResult
        }
    }

    override fun checkInterestBasedAds(vendorId: String?): ComplianceResult = defaultResult

    override fun checkInternalUserDataSharing(): ComplianceResult {
        // Outside the China store sharing is always allowed; inside it, the result follows stored
        // consent.
        return if (AppStoreRegion.isChinaStore(context)) {
            if (isConsentStored()) ComplianceResult(true) else defaultResult
        } else {
            ComplianceResult(true)
        }
    }

    override fun checkInAppPurchases(vendorId: String?): ComplianceResult = defaultResult

    /**
     * vendorId is not used, so every vendor gets the same three flags, stored as the strings
     * "false" and "true".
     */
    override fun getVendorInfo(vendorId: String): VendorInfo {
        val map = mutableMapOf<String, String>()
        map["isIabVendor"] = false.toString()
        map["isSystemOptOut"] = true.toString()
        map["isAdvertisingAgeLimitPassed"] = false.toString()
        return VendorInfo(map)
    }

    override fun checkScreenRecording(): ComplianceResult = defaultResult

    override fun checkAdvertisingIdSharing(): ComplianceResult = defaultResult

    override fun checkThirdPartyAnalytics(vendorId: String?): ComplianceResult {
        return defaultResult
    }

    override fun checkRateApp(vendorId: String?): ComplianceResult {
        return defaultResult
    }

    override fun checkExternalAppRedirection(sourceVendorId: String): ComplianceResult {
        return defaultResult
    }

    override fun checkVendorInitialisation(vendorId: String): ComplianceResult {
        // Both conditions must hold: "TrackingIO" outside the China store gets defaultResult. The
        // result is built from the consent flag alone, so a denial here carries no protected-mode
        // reason.
        return if (vendorIds.contains(vendorId) && AppStoreRegion.isChinaStore(context)) {
            ComplianceResult(isConsentStored())
        } else {
            defaultResult
        }
    }

    override fun checkVendorAccess(vendorId: String?): ComplianceResult {
        return defaultResult
    }

    override fun checkNonKidsContent(vendorId: String?): ComplianceResult {
        return defaultResult
    }

    override fun getSharingFilter(): String? {
        val arr = mutableListOf<String>()
        // Returns null when the check or its flags are missing; otherwise every sanGateId is
        // listed without filtering, so ids "a" and "b" give "a, b".
        val vendors = findCheck(ComplianceChecks.VENDOR_INITIALISATION)?.sanGateFlags ?: return null
        vendors.forEach {
            arr.add(it.sanGateId)
        }

        return arr.joinToString()
    }
}
