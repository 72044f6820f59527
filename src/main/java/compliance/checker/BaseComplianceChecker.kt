/*
 * Decides whether compliance-gated features may run and returns a ComplianceResult that carries a
 * reason when the answer is no. It combines the locally stored compliance mode, per-check settings
 * read from the store's module config, age evaluation, and consent flags. Most public checks
 * delegate to createResultForCheck, which tests these conditions in a fixed priority order. Age
 * decisions go through evaluateCheck, which prefers a configured AGE evaluator and otherwise falls
 * back to the stored age flag. The advertising opt-out state comes from the environment and may be
 * fetched with a short blocking wait.
 */
package compliance.checker

import app.core.ComplianceStore
import app.info.EnvironmentInfo
import app.runtime.LoggerHolder
import app.storage.PreferenceKey
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.ixtenix.compliance.core.data.internal.persistence.model.EvaluatorInfo
import com.ixtenix.compliance.core.data.internal.persistence.model.Evaluators
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.data.ComplianceResult
import compliance.data.ComplianceResult.ResultReason
import compliance.data.VendorInfo
import compliance.evaluator.EvaluatorFactory
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.slf4j.MarkerFactory

/**
 * Nothing is cached here: every check reads the preferences and the module config again, so
 * results follow the latest stored data. Subclasses supply getSharingFilter.
 */
abstract class BaseComplianceChecker(
    val environmentInfo: EnvironmentInfo,
    val persistenceDataController: ComplianceStore,
    val sharedPreferencesData: SharedPreferencesDataProvider,
    val factory: EvaluatorFactory
) :
    ComplianceChecker {

    /**
     * The branches are tested top to bottom and the first failure decides the reason. For example,
     * if app protected mode is on and app consent is missing, the reason is
     * APP_PROTECTED_MODE_ACTIVE. With only the check id passed, the defaults make every optional
     * gate pass, so only the protected modes and age are tested.
     */
    protected fun createResultForCheck(
        complianceCheck: ComplianceChecks,
        isSystemOptOutNotEnabled: Boolean = false,
        isAgePassed: Boolean = true,
        isVendorAgePassed: Boolean = true,
        isAppConsentGiven: Boolean = true,
        isVendorConsentGiven: Boolean = true,
    ): ComplianceResult {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker(MARKER_NAME)

        return when {
            sharedPreferencesData.getComplianceMode() == ComplianceMode.PROTECTED -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(allowed = false, reason = ResultReason.APP_PROTECTED_MODE_ACTIVE)
            }
            isCheckRemotelyProtected(complianceCheck) -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(allowed = false, reason = ResultReason.REMOTE_PROTECTED_MODE_ACTIVE)
            }
            // Only a definite false denies here. A null result, meaning no age data, lets the call
            // pass. checkAgeLimitPassed is stricter and treats null as a failure.
            isAgePassed && evaluateCheck(complianceCheck) == false -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(
                    allowed = false,
                    reason = ResultReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED
                )
            }
            // Only callers that pass true reach the advertising lookup, which may block for up to
            // TIMEOUT_VALUE_IN_MS.
            isSystemOptOutNotEnabled && isSystemConsentNotGiven() -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(allowed = false, reason = ResultReason.SYSTEM_CONSENT_NOT_GIVEN)
            }
            !isAppConsentGiven -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(allowed = false, reason = ResultReason.APP_CONSENT_NOT_GIVEN)
            }
            !isVendorAgePassed -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(allowed = false, reason = ResultReason.VENDOR_AGE_LIMIT_NOT_PASSED)
            }
            !isVendorConsentGiven -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(allowed = false, reason = ResultReason.VENDOR_CONSENT_NOT_GIVEN)
            }
            else -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(allowed = true)
            }
        }
    }

    /**
     * Returns null if the config has no check list or no entry with this id. If ids repeat, the
     * first match is used.
     */
    fun findCheck(check: ComplianceChecks): ComplianceCheck? =
        persistenceDataController.getModuleConfig().complianceChecks?.find { it.id == check }

    fun findEvaluator(checkId: ComplianceChecks, evaluatorType: Evaluators): EvaluatorInfo? =
        findCheck(checkId)?.evaluatorList?.find { it.id == evaluatorType }

    /**
     * The age result decides the outcome. If it is null, this returns false. If it is false, this
     * returns true whatever the timestamp. If it is true, this returns true only if a nonzero
     * update timestamp is stored, so with timestamp 0 it returns false.
     */
    fun isVendorInitialisationAllowed(): Boolean {
        val timestamp = sharedPreferencesData.getLong(PreferenceKey.COMPLIANCE_DATA_UPDATED_TIMESTAMP, 0)

        val isUpToDate = timestamp != 0L
        val isComplianceCheckAllowed = evaluateCheck(ComplianceChecks.AGE_LIMIT_PASSED)

        return isComplianceCheckAllowed != null && (!isComplianceCheckAllowed || isUpToDate)
    }

    /**
     * The evaluator path runs only when a birth year or an age flag is stored and the config lists
     * an AGE evaluator for this check. Otherwise the stored flag is returned, and it may be null.
     */
    fun evaluateCheck(complianceCheck: ComplianceChecks): Boolean? {
        if (sharedPreferencesData.getBirthYear() != null || sharedPreferencesData.isAgeLimitPassed() != null) {
            findEvaluator(complianceCheck, Evaluators.AGE)?.let { evaluator ->
                return factory.provideEvaluator(Evaluators.AGE, sharedPreferencesData)
                    .evaluate(evaluator)
            }
        }

        return sharedPreferencesData.isAgeLimitPassed()
    }

    fun hasEvaluator(
        check: ComplianceChecks,
        evaluator: Evaluators,
    ) = findEvaluator(check, evaluator) != null

    abstract fun getSharingFilter(): String?

    fun isConsentStored(): Boolean = sharedPreferencesData.isPrivacyConsentPassed()

    /**
     * A missing config or a missing check counts as not protected.
     */
    fun isCheckRemotelyProtected(check: ComplianceChecks) = findCheck(check)?.protectedMode ?: false

    /**
     * A cached advertising id is used first. Otherwise it is fetched with runBlocking, which
     * blocks the calling thread for up to one second. A timeout, which gives null, or any
     * exception counts as consent not given and returns true.
     */
    fun isSystemConsentNotGiven(): Boolean {
        val finalAdvertisingInfo = environmentInfo.getAdvertisingId()
        if (finalAdvertisingInfo != null) return finalAdvertisingInfo.isLimitAdTrackingEnabled

        return runCatching {
            runBlocking {
                withTimeoutOrNull(TIMEOUT_VALUE_IN_MS) {
                    environmentInfo.fetchAdvertisingId().isLimitAdTrackingEnabled
                }
            }
        }.getOrElse { true } ?: true
    }

    override fun checkInternalUserDataSharing(): ComplianceResult =
        createResultForCheck(ComplianceChecks.INTERNAL_USER_DATA_SHARING)

    /**
     * The vendor id "Gamecenter" is allowed outright and skips every gate, including both
     * protected modes.
     */
    override fun checkThirdPartyUserAccount(vendorId: String?): ComplianceResult =
        if (vendorId == "Gamecenter") ComplianceResult(allowed = true)
        else createResultForCheck(ComplianceChecks.THIRD_PARTY_USER_ACCOUNT)

    override fun checkDefault(): ComplianceResult = ComplianceResult(allowed = true)

    /**
     * Age is tested before remote protection, so missing age data reports the age reason even when
     * the check is remotely protected. The app-level protected mode is not consulted here.
     */
    override fun checkAgeLimitPassed(): ComplianceResult =
        when {
            evaluateCheck(ComplianceChecks.AGE_LIMIT_PASSED) != true -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(
                    allowed = false,
                    reason = ResultReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED
                )
            }
            isCheckRemotelyProtected(ComplianceChecks.AGE_LIMIT_PASSED) -> {
                LoggerHolder.getLogger()
                MarkerFactory.getMarker(MARKER_NAME)

                ComplianceResult(
                    allowed = false,
                    reason = ResultReason.REMOTE_PROTECTED_MODE_ACTIVE
                )
            }
            else -> ComplianceResult(allowed = true)
        }

    /**
     * A null vendor id falls through to checkDefault, which always allows.
     */
    override fun checkVendorAccess(vendorId: String?): ComplianceResult =
        vendorId?.let { checkVendorInitialisation(it) } ?: checkDefault()

    /**
     * isSystemOptOut is stored as the string "true" or "false", and reading it may block.
     * sharingFilter is added only for "AppsFlyer" and only when the subclass returns a non-null
     * filter.
     */
    override fun getVendorInfo(vendorId: String): VendorInfo =
        VendorInfo(mutableMapOf<String, String>().apply {
            put("isSystemOptOut", isSystemConsentNotGiven().toString())

            if (vendorId == "AppsFlyer") {
                getSharingFilter()?.let { put("sharingFilter", it) }
            }
        })

    /**
     * This is the only check that turns on the system opt-out gate.
     */
    override fun checkAdvertisingIdSharing(): ComplianceResult =
        createResultForCheck(isSystemOptOutNotEnabled = true, complianceCheck = ComplianceChecks.ADVERTISING_ID_SHARING_ALLOWED)

    override fun checkExternalAppRedirection(sourceVendorId: String): ComplianceResult =
        createResultForCheck(ComplianceChecks.EXTERNAL_APP_REDIRECTION)

    /**
     * Only remote protection for IN_APP_PURCHASES is considered. The app-level mode and age are
     * not tested.
     */
    override fun checkInAppPurchases(vendorId: String?): ComplianceResult =
        if (isCheckRemotelyProtected(ComplianceChecks.IN_APP_PURCHASES)) {
            LoggerHolder.getLogger()
            MarkerFactory.getMarker(MARKER_NAME)

            ComplianceResult(allowed = false, reason = ResultReason.REMOTE_PROTECTED_MODE_ACTIVE)
        } else {
            ComplianceResult(allowed = true)
        }

    /** Ready once a state update has stored the compliance state. */
    override fun getState() = ComplianceChecker.State(sharedPreferencesData.hasStateBeenCollected)

    companion object {
        private const val MARKER_NAME = "Compliance"
        // This bounds the blocking advertising-id fetch in isSystemConsentNotGiven.
        private const val TIMEOUT_VALUE_IN_MS = 1000L
    }
}
