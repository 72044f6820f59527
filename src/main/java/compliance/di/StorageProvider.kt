/*
 * Dagger factory that assembles a SharedPreferencesDataProvider from six injected providers:
 * context, preference migrator, JSON serializer, country manager, coroutine scope and storage
 * dispatcher.
 */
package compliance.di

import android.content.Context
import app.countrymanager.CountryManager
import app.core.JsonSerializer
import app.storage.PreferenceMigrator
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import kotlinx.coroutines.CoroutineScope
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineDispatcher
import javax.inject.Provider

class StorageProvider constructor(
    val contextProvider: Provider<Context>,
    val sharedPreferenceMigratorProvider: Provider<PreferenceMigrator>,
    val jsonParserProvider: Provider<JsonSerializer>,
    val countryManagerProvider: Provider<CountryManager>,
    val scopeProvider: Provider<CoroutineScope>,
    val storageDispatcherProvider: Provider<CoroutineDispatcher>,
) : Factory<SharedPreferencesDataProvider> {
    /**
     * Calls get() on every provider, in argument order, on each invocation, so each call builds a
     * new SharedPreferencesDataProvider and this factory caches nothing itself.
     */
    override fun get(): SharedPreferencesDataProvider =
        SharedPreferencesDataProvider(
            contextProvider.get(),
            sharedPreferenceMigratorProvider.get(),
            jsonParserProvider.get(),
            countryManagerProvider.get(),
            scopeProvider.get(),
            storageDispatcherProvider.get()
        )
}
