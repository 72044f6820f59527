/*
 * Gives the compliance API subject data and settings, built from stored user data and a checker
 * that is created on each call. updateSubject picks the check by requester origin. It returns
 * birth year and gender only when that check allows sharing, and null otherwise. language reads
 * the active regulation's name, with a fallback. ageGate evaluates the age-limit check.
 */
package compliance2

import app.compliance.ComplianceCheckerFactory
import app.compliance2.UserComplianceData
import app.core.ComplianceStore
import app.runtime.LoggerHolder
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.compliance.api.data.SubjectDataStore
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceChecks
import compliance.checker.BaseComplianceChecker
import org.slf4j.MarkerFactory

internal class SubjectDataProvider(
    private val internalSubjectPreferenceData: UserComplianceData,
    private val dataController: ComplianceStore,
    private val checkerFactory: ComplianceCheckerFactory,
) : SubjectDataStore {

    inline val messageMarker get() = MarkerFactory.getMarker("Compliance")

    override fun updateSubject(requester: SubjectData.Origin): SubjectData? {
        val complianceChecker = checkerFactory.createChecker()
        // The when covers Internal and Unset. An Unset origin checks third-party account use with
        // a null argument.
        val complianceResult = when (requester) {
            is SubjectData.Origin.Internal -> complianceChecker.checkInternalUserDataSharing()
            is SubjectData.Origin.Unset -> {
                complianceChecker.checkThirdPartyUserAccount(null)
            }
        }

        val data = SubjectData(
            birthYear = internalSubjectPreferenceData.birthYear,
            gender = internalSubjectPreferenceData.gender,
        )

        return if (complianceResult.allowed) {
            data
        } else {
            null
        }.also {
            // logger and marker are looked up, nothing is written
            LoggerHolder.logger
            messageMarker
        }
    }

    override val language: String get() {
        // A null active regulation yields "DEFAULT".
        return dataController.getModuleConfig().activeRegulation?.name ?: "DEFAULT"
    }

    override val ageGate: Boolean? get() {
        // logger and marker are looked up, nothing is written
        LoggerHolder.logger
        messageMarker
        val complianceChecker = checkerFactory.createChecker()
        // The cast throws ClassCastException if the factory returns a checker of another type.
        return (complianceChecker as BaseComplianceChecker).evaluateCheck(ComplianceChecks.AGE_LIMIT_PASSED)
    }
}
