package app.info;

import android.content.Context;
import android.content.SharedPreferences;

import app.appstate.ApplicationState;

import kotlinx.coroutines.d_2;

import uid.UidRetriever;

/**
 * Factory for EnvironmentInfoImpl. It keeps no instance, so every get() builds a new one.
 */
public final class ManagerFactory implements kj.c_2 {

    public final lj.a_2<ApplicationState> applicationStateProvider;

    public final lj.a_2<Context> contextProvider;
    public final lj.a_2<UidRetriever> uidRetrieverProvider;

    public final lj.a_2<AdvertisingIdInfoManager> advertisingIdInfoManagerProvider;
    public final lj.a_2<SharedPreferences> sharedPreferencesProvider;

    public final lj.a_2<DeviceInfoProvider> deviceInfoProviderProvider;

    public final lj.a_2<d_2> dispatcherProvider;

    public ManagerFactory(lj.a_2<ApplicationState> applicationStateProvider, lj.a_2<Context> contextProvider, lj.a_2<UidRetriever> uidRetrieverProvider, lj.a_2<AdvertisingIdInfoManager> advertisingIdInfoManagerProvider, lj.a_2<SharedPreferences> sharedPreferencesProvider, lj.a_2<DeviceInfoProvider> deviceInfoProviderProvider, lj.a_2<d_2> dispatcherProvider) {
        this.applicationStateProvider = applicationStateProvider;
        this.contextProvider = contextProvider;
        this.uidRetrieverProvider = uidRetrieverProvider;
        this.advertisingIdInfoManagerProvider = advertisingIdInfoManagerProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.deviceInfoProviderProvider = deviceInfoProviderProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public final Object get() {
        // Only the shared preferences go through kj.b_2.b; the other six providers are read with
        // get() at call time. The order must match the constructor, and the argument types differ,
        // so a swap fails to compile.
        return new EnvironmentInfoImpl(this.applicationStateProvider.get(), this.contextProvider.get(), this.uidRetrieverProvider.get(), this.advertisingIdInfoManagerProvider.get(), kj.b_2.b(this.sharedPreferencesProvider), this.deviceInfoProviderProvider.get(), this.dispatcherProvider.get());
    }
}
