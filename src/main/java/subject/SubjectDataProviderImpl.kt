/*
 * Internal factory: each get() builds a new SubjectDataProvider from user compliance data, the
 * compliance store and a checker factory.
 */
package subject

import app.compliance.ComplianceCheckerFactory
import app.compliance2.UserComplianceData
import app.core.ComplianceStore
import compliance2.SubjectDataProvider
import dagger.internal.Factory
import javax.inject.Provider

/** Builds the subject data the compliance checks allow to hand out. */
internal class SubjectDataProviderImpl(
    private val userComplianceDataProvider: Provider<UserComplianceData>,
    private val complianceStoreProvider: Provider<ComplianceStore>,
    private val checkerFactoryProvider: Provider<ComplianceCheckerFactory>,
) : Factory<SubjectDataProvider> {
    /**
     * All three providers are asked on every call, in constructor order.
     */
    override fun get() = SubjectDataProvider(
        userComplianceDataProvider.get(),
        complianceStoreProvider.get(),
        checkerFactoryProvider.get(),
    )
}
