/*
 * Builds a new PersistenceDataControllerImpl on every get(), resolving each of its five providers
 * at that call and caching nothing.
 */
package core

import app.compliance.storage.ComplianceDataStore
import app.core.JsonSerializer
import app.core.PersistenceDataControllerImpl
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/** Builds the compliance store (module config, payload, vendor list) on the data file and preferences. */
class PersistenceDataControllerProvider(
    private val dataStoreProvider: Provider<ComplianceDataStore>,
    private val sharedPreferencesProvider: Provider<SharedPreferencesDataProvider>,
    private val jsonParserProvider: Provider<JsonSerializer>,
    private val scopeProvider: Provider<CoroutineScope>,
    private val storageDispatcherProvider: Provider<CoroutineDispatcher>,
) : Factory<PersistenceDataControllerImpl> {
    /**
     * Arguments go in constructor order: data store, preferences, JSON serializer, scope, then the
     * storage dispatcher. Each has a distinct type, so a swap fails to compile rather than mixing
     * them up.
     */
    override fun get() = PersistenceDataControllerImpl(
        dataStoreProvider.get(),
        sharedPreferencesProvider.get(),
        jsonParserProvider.get(),
        scopeProvider.get(),
        storageDispatcherProvider.get(),
    )
}
