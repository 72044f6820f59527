/*
 * Answers compliance queries with fixed results. Nearly every check returns a result built from
 * one boolean read from resources at construction, so one resource setting allows or blocks them
 * all together; checkDefault always allows, and vendor info is always empty. The consent dialog
 * and preference collection show nothing: both stop the registered listeners, and the dialog first
 * reports completion to its callback. Loading, clearing, config, log level and lifecycle calls do
 * nothing, and the subject data is fixed.
 */
package compliance.impl

import android.app.Activity
import android.content.Context
import app.runtime.ComponentFactory
import app.session.ConsentCallback
import app.session.SessionListener
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.compliance.api.data.SubjectDataStore
import com.ixtenix.talkinggingerplayground.R
import compliance.data.ComplianceResult
import compliance.data.SubjectContext
import compliance.data.VendorInfo

class ComplianceImpl(context: Context) : Compliance {
    /**
     * Read once from resources when the object is built; every check except checkDefault answers
     * with this value.
     */
    private var mUnrestricted = context.resources.getBoolean(R.bool.felis_compliance_stub_unrestricted)
    /**
     * Computed on the first read of complianceWebViewId, through
     * ComponentFactory.secondViewIdProvider, and then reused.
     */
    private val lazyState = lazy(ComponentFactory.secondViewIdProvider)
    /**
     * Listeners from addListener; showDialog and collectPreferences call stop on each in insertion
     * order but leave them registered.
     */
    private val mCheckers = ArrayList<SessionListener>()
    private val mComplianceChecker: ComplianceChecker = object : ComplianceChecker {
        override fun checkInternalUserDataSharing(): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkInterestBasedAds(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkNonKidsContent(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        // always allowed, regardless of the stub setting
        override fun checkDefault(): ComplianceResult {
            return ComplianceResult(true)
        }

        override fun checkScreenRecording(): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkThirdPartyAnalytics(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun getVendorInfo(vendorId: String): VendorInfo {
            // A new empty VendorInfo on every call, whatever the id.
            return VendorInfo()
        }

        override fun checkAgeLimitPassed(): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkAdvertisingIdSharing(): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkThirdPartyUserAccount(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkRateApp(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkExternalAppRedirection(sourceVendorId: String): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkVendorInitialisation(vendorId: String): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkInAppPurchases(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        override fun checkVendorAccess(vendorId: String?): ComplianceResult {
            return ComplianceResult(mUnrestricted)
        }

        /** The stub has nothing to collect: its answers are ready at once. */
        override fun getState() = ComplianceChecker.State(true)
    }
    private val mSubjectDataProvider: SubjectDataStore = DefaultSubjectDataProvider()

    private class DefaultSubjectDataProvider : SubjectDataStore {
        // No subject update is ever produced, for any origin.
        override fun updateSubject(origin: SubjectData.Origin): SubjectData? {
            return null
        }

        override val language: String
            get() = "DEFAULT"

        // Reported as false, never null.
        override val ageGate: Boolean?
            get() = false
    }

    override fun load(arg: Context) {
    }

    override fun clear() {
    }

    override fun showDialog(activity: Activity, listener: ConsentCallback) {
        listener.onComplete()
        for (checker in mCheckers) {
            checker.stop()
        }
    }

    override fun addListener(listener: SessionListener) {
        // Duplicates are kept: a listener added twice is stopped twice per call and needs two
        // removals.
        mCheckers.add(listener)
    }

    override fun removeListener(listener: SessionListener) {
        mCheckers.remove(listener)
    }

    override val subjectData: SubjectDataStore
        get() = mSubjectDataProvider

    override fun collectPreferences(activity: Activity, preferenceCollectorId: String) {
        for (checker in mCheckers) {
            checker.stop()
        }
    }

    override val checker: ComplianceChecker
        get() = mComplianceChecker

    override fun isCompliant(): Boolean {
        return false
    }

    override fun setLogLevel(currentLevel: Int) {
    }

    override val complianceConfigVersion: String
        get() = super<Compliance>.complianceConfigVersion

    override val complianceWebViewId: String
        get() = lazyState.value.toString()

    override fun onResume(activity: Activity) {
    }

    override fun onCreate(activity: Activity) {
    }

    override fun setConfig(subjectContext: SubjectContext) {
    }
}
