/*
 * Creates an EnvironmentInfoImpl for dependency injection from seven providers held in fields. The
 * constructor only stores them. Each get() call fetches six values right away and defers shared
 * preferences behind a Lazy. Every call yields a new EnvironmentInfoImpl, so any sharing of the
 * underlying objects depends on what the providers themselves return.
 */
package app.info;

import android.content.Context;
import android.content.SharedPreferences;

import app.appstate.ApplicationState;

import kotlinx.coroutines.CoroutineDispatcher;

import uid.UidRetriever;

public final class ManagerFactory implements dagger.internal.Factory<EnvironmentInfoImpl> {

    public final javax.inject.Provider<ApplicationState> applicationStateProvider;

    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<UidRetriever> uidRetrieverProvider;

    /**
     * Fetched eagerly in get(), so producing an EnvironmentInfoImpl also produces an
     * AdvertisingIdInfoManager through this provider at that moment.
     */
    public final javax.inject.Provider<AdvertisingIdInfoManager> advertisingIdInfoManagerProvider;
    /**
     * Wrapped with DoubleCheck.lazy in get(), so the preferences are obtained only when
     * EnvironmentInfoImpl first asks the Lazy for them, and the same instance comes back on later
     * asks.
     */
    public final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

    public final javax.inject.Provider<DeviceInfoProvider> deviceInfoProviderProvider;

    public final javax.inject.Provider<CoroutineDispatcher> dispatcherProvider;

    public ManagerFactory(javax.inject.Provider<ApplicationState> applicationStateProvider, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<UidRetriever> uidRetrieverProvider, javax.inject.Provider<AdvertisingIdInfoManager> advertisingIdInfoManagerProvider, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider, javax.inject.Provider<DeviceInfoProvider> deviceInfoProviderProvider, javax.inject.Provider<CoroutineDispatcher> dispatcherProvider) {
        this.applicationStateProvider = applicationStateProvider;
        this.contextProvider = contextProvider;
        this.uidRetrieverProvider = uidRetrieverProvider;
        this.advertisingIdInfoManagerProvider = advertisingIdInfoManagerProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.deviceInfoProviderProvider = deviceInfoProviderProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public final EnvironmentInfoImpl get() {
        // Only the shared preferences go through DoubleCheck.lazy; the other six providers are read with
        // get() at call time. The order must match the constructor, and the argument types differ,
        // so a swap fails to compile.
        return new EnvironmentInfoImpl(this.applicationStateProvider.get(), this.contextProvider.get(), this.uidRetrieverProvider.get(), this.advertisingIdInfoManagerProvider.get(), dagger.internal.DoubleCheck.lazy(this.sharedPreferencesProvider), this.deviceInfoProviderProvider.get(), this.dispatcherProvider.get());
    }
}
