/*
 * Builds a new SharedPreferencesComplianceData on every get(), resolving the preferences provider
 * at that moment.
 */
package compliancedata

import app.compliance2.SharedPreferencesComplianceData
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import dagger.internal.Factory
import javax.inject.Provider

/** Builds the subject's own compliance data on the shared preferences store. */
class SharedPreferencesComplianceDataProvider(
    private val sharedPreferencesProvider: Provider<SharedPreferencesDataProvider>,
) : Factory<SharedPreferencesComplianceData> {
    /**
     * Nothing is cached here, so whether two results share one store depends on the provider's
     * scoping in the graph.
     */
    override fun get() = SharedPreferencesComplianceData(sharedPreferencesProvider.get())
}
