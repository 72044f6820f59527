/*
 * Dagger factory that builds a ComplianceWebAppUpdater from six providers. The constructor stores
 * them, and each get resolves every provider at that moment and creates a new updater from the
 * values. The first five dependencies have the same types as in ConsentServiceFactory, and the
 * sixth is an EnvironmentInfo.
 */
package app.compliance3;

import app.analytics3.Analytics;
import app.core.ComplianceStore;
import app.core.JsonSerializer;
import app.info.EnvironmentInfo;
import com.ixtenix.compliance.api.service.networking.NetworkingService;
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConsentStoreFactory implements Factory {
    /**
     * As in the sibling factories, names do not match types: baseProvider holds Analytics,
     * settingsProvider the JsonSerializer and handlerProvider the EnvironmentInfo.
     */
    public final Provider<Analytics> baseProvider;
    public final Provider<JsonSerializer> settingsProvider;
    public final Provider<NetworkingService> networkingProvider;
    public final Provider<SharedPreferencesDataProvider> preferencesProvider;
    public final Provider<ComplianceStore> consentProvider;
    public final Provider<EnvironmentInfo> handlerProvider;

    public ConsentStoreFactory(
            Provider<Analytics> baseProvider,
            Provider<JsonSerializer> settingsProvider,
            Provider<NetworkingService> networkingProvider,
            Provider<SharedPreferencesDataProvider> preferencesProvider,
            Provider<ComplianceStore> consentProvider,
            Provider<EnvironmentInfo> handlerProvider
    ) {
        this.baseProvider = baseProvider;
        this.settingsProvider = settingsProvider;
        this.networkingProvider = networkingProvider;
        this.preferencesProvider = preferencesProvider;
        this.consentProvider = consentProvider;
        this.handlerProvider = handlerProvider;
    }

    @Override
    public Object get() {
        // Values are passed by position in the updater constructor's parameter order.
        return new ComplianceWebAppUpdater(
                baseProvider.get(),
                settingsProvider.get(),
                networkingProvider.get(),
                preferencesProvider.get(),
                consentProvider.get(),
                handlerProvider.get()
        );
    }
}
