/*
 * Dagger factory that assembles a ComplianceStateUpdater from seven injected providers. The
 * constructor only stores the providers and resolves nothing. Each get asks every provider for its
 * current value and passes the values by position to the updater's constructor, so each call
 * yields a new updater instance. Whether the injected dependencies themselves are fresh or shared
 * is up to each provider.
 */
package app.compliance3;

import app.analytics3.Analytics;
import app.compliance.preferences.PreferenceCollectorController;
import app.core.ComplianceStore;
import app.core.JsonSerializer;
import com.ixtenix.compliance.api.service.networking.NetworkingService;
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConsentServiceFactory implements Factory {
    /**
     * Field names do not follow the types they hold: baseProvider supplies Analytics,
     * settingsProvider the JsonSerializer, configProvider the TimeLimitHelper and
     * analyticsProvider the PreferenceCollectorController.
     */
    public final Provider<Analytics> baseProvider;
    public final Provider<JsonSerializer> settingsProvider;
    public final Provider<NetworkingService> networkingProvider;
    public final Provider<SharedPreferencesDataProvider> preferencesProvider;
    public final Provider<ComplianceStore> consentProvider;
    public final Provider<TimeLimitHelper> configProvider;
    public final Provider<PreferenceCollectorController> analyticsProvider;

    public ConsentServiceFactory(
            Provider<Analytics> baseProvider,
            Provider<JsonSerializer> settingsProvider,
            Provider<NetworkingService> networkingProvider,
            Provider<SharedPreferencesDataProvider> preferencesProvider,
            Provider<ComplianceStore> consentProvider,
            Provider<TimeLimitHelper> configProvider,
            Provider<PreferenceCollectorController> analyticsProvider
    ) {
        this.baseProvider = baseProvider;
        this.settingsProvider = settingsProvider;
        this.networkingProvider = networkingProvider;
        this.preferencesProvider = preferencesProvider;
        this.consentProvider = consentProvider;
        this.configProvider = configProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public Object get() {
        // Arguments go in the order of the ComplianceStateUpdater constructor's parameters, so
        // adding or moving a dependency means changing the fields, this constructor and this call
        // together.
        return new ComplianceStateUpdater(
                baseProvider.get(),
                settingsProvider.get(),
                networkingProvider.get(),
                preferencesProvider.get(),
                consentProvider.get(),
                configProvider.get(),
                analyticsProvider.get()
        );
    }
}
