/*
 * Builds UsageReporter from five providers, one per constructor argument.
 */
package sessiontracker

import android.content.Context
import app.analytics3.Analytics
import app.appstate.ApplicationState
import dagger.internal.Factory
import javax.inject.Provider
import networking.JsonSerializer

/**
 * Each get() makes a new UsageReporter.
 */
class UsageReporterFactory(
    private val contextProvider: Provider<Context>,
    private val jsonParserProvider: Provider<JsonSerializer>,
    private val clockProvider: Provider<UsageClock>,
    private val analyticsProvider: Provider<Analytics>,
    private val applicationStateProvider: Provider<ApplicationState>,
) : Factory<UsageReporter> {

    /**
     * Every provider is asked on each call, so a new reporter shares an instance with an earlier
     * one only if that provider returns the same one.
     */
    override fun get(): UsageReporter = UsageReporter(
        contextProvider.get(), jsonParserProvider.get(), clockProvider.get(), analyticsProvider.get(), applicationStateProvider.get()
    )
}
