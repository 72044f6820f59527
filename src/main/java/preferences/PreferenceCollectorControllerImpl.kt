/*
 * A Dagger factory whose get() reads all nine providers and hands their values, in declaration
 * order, to a new PreferenceCollectorController, so nothing is cached here.
 */
package preferences

import app.analytics3.Analytics
import app.compliance.preferences.CollectorCallback
import app.compliance.preferences.PreferenceCollectorController
import app.compliance.preferences.PreferenceCollectorListener
import app.core.ComplianceStore
import app.core.JsonSerializer
import app.info.EnvironmentInfo
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.evaluator.EvaluatorFactory
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/** Builds a preference collector controller from the compliance graph's bindings. */
internal class PreferenceCollectorControllerImpl(
    private val sharedPreferencesProvider: Provider<SharedPreferencesDataProvider>,
    private val analyticsProvider: Provider<Analytics>,
    private val complianceStoreProvider: Provider<ComplianceStore>,
    private val collectorCallbackProvider: Provider<CollectorCallback>,
    private val preferenceSettingsListenerProvider: Provider<PreferenceCollectorListener>,
    private val evaluatorFactoryProvider: Provider<EvaluatorFactory>,
    private val jsonParserProvider: Provider<JsonSerializer>,
    private val environmentInfoProvider: Provider<EnvironmentInfo>,
    private val scopeProvider: Provider<CoroutineScope>,
) : Factory<PreferenceCollectorController> {
    /**
     * Every provider is typed, so no casts are needed. The providers are read in argument order,
     * so any that build their value on get() run in that order, and one that throws stops the rest
     * from being read.
     */
    override fun get() = PreferenceCollectorController(
        sharedPreferencesProvider.get(),
        analyticsProvider.get(),
        complianceStoreProvider.get(),
        collectorCallbackProvider.get(),
        preferenceSettingsListenerProvider.get(),
        evaluatorFactoryProvider.get(),
        jsonParserProvider.get(),
        environmentInfoProvider.get(),
        scopeProvider.get(),
    )
}
