/*
 * Fills an O7AnalyticsTracker's fields: create binds the app services and a context, and inject
 * copies shared services onto the tracker and builds its event repository. The repository receives
 * the API and the DAO as Lazy values, and the DAO's database comes from a memoized factory, so
 * inject passes these on unresolved.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import analytics3.AnalyticsEventWriter
import android.content.Context
import app.analytics.storage.FelisDatabaseProvider
import app.analytics.storage.LegacyAnalyticsDbProvider
import app.analytics.storage.O7AnalyticsEventsDaoProvider
import app.analytics2.AnalyticsEventApi
import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabase
import app.services2.AppServices
import dagger.internal.DoubleCheck
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import networking.JsonSerializer

/**
 * Injects the O7 tracker from the core graph: its services, a single-threaded scope and the
 * repository over the felis.db events table (bqevent.db moved in when the database is created).
 */
internal class O7AnalyticsComponent private constructor(private val core: AppServices, private val context: Context) {

    fun inject(tracker: O7AnalyticsTracker) {
        tracker.config = core.config
        tracker.environmentInfo = core.environmentInfo
        tracker.connectivityObserver = core.connectivityObserver
        tracker.session = core.session
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        tracker.singleScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
        val contextProvider = Provider { context }
        val jsonParserProvider: Provider<JsonSerializer> = Provider { core.jsonParser }
        // Each request for a writer builds a new one from a new LegacyAnalyticsDbProvider, and the
        // parser inside it is resolved once per writer.
        val writerProvider = Provider { AnalyticsEventWriter(LegacyAnalyticsDbProvider(contextProvider).get(), DoubleCheck.lazy(jsonParserProvider)) }
        val databaseFactory: Provider<FelisDatabase> = FelisDatabaseProvider(contextProvider, writerProvider, Provider { emptySet() })
        // Memoizes the factory, so every DAO from this inject call shares one database instance.
        val databaseProvider = DoubleCheck.provider(databaseFactory)
        val apiProvider: Provider<AnalyticsEventApi> = Provider { core.retrofit.create(AnalyticsEventApi::class.java) }
        val daoProvider: Provider<O7AnalyticsEventsDao> = O7AnalyticsEventsDaoProvider(databaseProvider)
        tracker.repository = O7AnalyticsRepositoryImpl(
            DoubleCheck.lazy(apiProvider),
            core.commonQueryParamsProvider,
            DoubleCheck.lazy(daoProvider),
        )
        tracker.applicationState = core.applicationState
    }

    companion object {
        fun create(core: AppServices, context: Context) = O7AnalyticsComponent(core, context)
    }
}
