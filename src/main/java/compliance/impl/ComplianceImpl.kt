package compliance.impl

import android.app.Activity
import android.content.Context
import app.runtime.ComponentFactory
import app.session.ConsentCallback
import app.session.SessionListener
import app.lornetia.ConstraintViolation
import app.util.LazyFactory
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.compliance.api.data.SubjectDataProvider
import com.ixtenix.talkinggingerplayground.R
import compliance.data.ComplianceResult
import compliance.data.SubjectContext
import compliance.data.VendorInfo

/**
 * Stub compliance: nearly every check answers with one resource flag, and consent and preference
 * requests finish at once without showing anything.
 */
class ComplianceImpl(context: Context) : Compliance {
    /**
     * Read once at construction, so a later change to the resource value has no effect on this
     * instance.
     */
    private var mUnrestricted = context.resources.getBoolean(R.bool.felis_compliance_stub_unrestricted)
    private val lazyState = LazyFactory.create(ComponentFactory.viewIdSecond)
    private val mCheckers = ArrayList<SessionListener>()
    /**
     * Every check but checkEssential returns the same result, whatever vendor id is passed,
     * including null.
     */
    private val mComplianceChecker: ComplianceChecker = object : ComplianceChecker {
        override fun checkAnalytics(): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkAdvertising(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkPersonalizedAdvertising(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        // always allowed, regardless of the stub setting
        override fun checkEssential(): ComplianceResult {
            return ComplianceResult(true)
        }

        override fun checkCrashReporting(): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkThirdPartyAnalytics(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun getVendorInfo(vendorId: String): VendorInfo {
            // Always an empty VendorInfo, whatever the vendor id.
            return VendorInfo()
        }

        override fun checkPushNotifications(): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkUserSupport(): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkMediation(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkRewardedContent(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkDataTransfer(sourceVendorId: String): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkVendor(vendorId: String): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkInterstitials(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkBanners(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }
    }
    private val mSubjectDataProvider: SubjectDataProvider = DefaultSubjectDataProvider()

    private class DefaultSubjectDataProvider : SubjectDataProvider {
        // Never returns subject data; callers must handle null.
        override fun updateSubject(requester: SubjectData.Requester): SubjectData? {
            return null
        }

        override fun getLanguage(): String {
            return "DEFAULT"
        }

        override fun getAgeGate(): Boolean? {
            return false
        }
    }

    override fun load(arg: Context) {
    }

    override fun clear() {
    }

    override fun requestConsent(activity: Activity, listener: ConsentCallback) {
        // Throws ClassCastException if the callback does not also implement ConstraintViolation.
        listener as ConstraintViolation
        // The callback completes before the registered listeners are stopped.
        listener.complete()
        // Iterates the live list, so a listener that adds or removes listeners from stop() would
        // break the loop.
        for (checker in mCheckers) {
            checker.stop()
        }
    }

    override fun addListener(listener: SessionListener) {
        // Duplicates are not filtered, so a listener added twice is stopped twice.
        mCheckers.add(listener)
    }

    override fun removeListener(listener: SessionListener) {
        // Removes only one occurrence of a duplicated listener.
        mCheckers.remove(listener)
    }

    override fun getSubjectDataProvider(): SubjectDataProvider {
        return mSubjectDataProvider
    }

    override fun showPreferenceCollector(activity: Activity, preferenceCollectorId: String) {
        // No collector is shown; registered listeners are simply stopped.
        for (checker in mCheckers) {
            checker.stop()
        }
    }

    override fun getComplianceChecker(): ComplianceChecker {
        return mComplianceChecker
    }

    override fun isConsentDialogShowing(): Boolean {
        return false
    }

    override fun onLevelChanged(currentLevel: Int) {
    }

    override fun getComplianceConfigVersion(): String {
        return super<Compliance>.getComplianceConfigVersion()
    }

    override fun unregisterActivity(activity: Activity) {
    }

    override fun registerActivity(activity: Activity) {
    }

    override fun setSubjectContext(subjectContext: SubjectContext) {
    }
}
