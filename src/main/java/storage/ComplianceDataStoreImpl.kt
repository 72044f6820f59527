/*
 * A factory despite the Impl name: each get() builds a new ComplianceDataStore.
 */
package storage

import android.content.Context
import app.analytics3.Analytics
import app.compliance.storage.ComplianceDataStore
import app.core.JsonSerializer
import dagger.internal.Factory
import javax.inject.Provider

/** Builds the store of the compliance module data file. */
class ComplianceDataStoreImpl(
    private val jsonParserProvider: Provider<JsonSerializer>,
    private val analyticsProvider: Provider<Analytics>,
    private val contextProvider: Provider<Context>,
) : Factory<ComplianceDataStore> {
    /**
     * All three providers are asked on every call, in the order of the store constructor's
     * arguments.
     */
    override fun get() = ComplianceDataStore(jsonParserProvider.get(), analyticsProvider.get(), contextProvider.get())
}
