/*
 * Dagger factory that builds a GlobalVendorListUpdater from seven providers, among them an Android
 * Context and a coroutine dispatcher. Nothing is resolved in the constructor. Each get pulls one
 * value from every provider and passes them by position, so every call returns a new updater. The
 * JsonSerializer comes sixth here, while ConsentServiceFactory passes it second.
 */
package app.compliance3;

import android.content.Context;

import app.analytics3.Analytics;
import app.core.ComplianceStore;
import app.core.JsonSerializer;
import com.ixtenix.compliance.api.service.networking.NetworkingService;
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CoroutineServiceFactory implements Factory {
    /**
     * baseProvider supplies Analytics and settingsProvider the JsonSerializer; the field names do
     * not describe the values.
     */
    public final Provider<Analytics> baseProvider;
    public final Provider<Context> contextProvider;
    public final Provider<NetworkingService> networkingProvider;
    public final Provider<SharedPreferencesDataProvider> preferencesProvider;
    public final Provider<ComplianceStore> consentProvider;
    public final Provider<JsonSerializer> settingsProvider;
    public final Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider;

    public CoroutineServiceFactory(
            Provider<Analytics> baseProvider,
            Provider<Context> contextProvider,
            Provider<NetworkingService> networkingProvider,
            Provider<SharedPreferencesDataProvider> preferencesProvider,
            Provider<ComplianceStore> consentProvider,
            Provider<JsonSerializer> settingsProvider,
            Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider
    ) {
        this.baseProvider = baseProvider;
        this.contextProvider = contextProvider;
        this.networkingProvider = networkingProvider;
        this.preferencesProvider = preferencesProvider;
        this.consentProvider = consentProvider;
        this.settingsProvider = settingsProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public Object get() {
        // The argument order follows the updater constructor: analytics, context, networking,
        // preferences provider, compliance store, serializer, then dispatcher.
        return new GlobalVendorListUpdater(
                baseProvider.get(),
                contextProvider.get(),
                networkingProvider.get(),
                preferencesProvider.get(),
                consentProvider.get(),
                settingsProvider.get(),
                dispatcherProvider.get()
        );
    }
}
