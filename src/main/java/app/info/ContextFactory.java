package app.info;

import advertising.AdvertisingIdProvider;

import android.content.Context;

import jk.x_2;

import kotlinx.coroutines.d_2;

/**
 * Factory for AdvertisingIdInfoManager. It keeps no instance, so every get() builds a new manager.
 */
public final class ContextFactory implements kj.c_2 {

    public final lj.a_2<Context> contextProvider;

    public final lj.a_2<d_2> dispatcherProvider;
    public final lj.a_2<x_2> scopeProvider;

    public final lj.a_2<AdvertisingIdProvider> advertisingIdProviderProvider;

    public ContextFactory(lj.a_2<Context> contextProvider, lj.a_2<d_2> dispatcherProvider, lj.a_2<x_2> scopeProvider, lj.a_2<AdvertisingIdProvider> advertisingIdProviderProvider) {
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.scopeProvider = scopeProvider;
        this.advertisingIdProviderProvider = advertisingIdProviderProvider;
    }

    @Override
    public final Object get() {
        // The advertising id provider is handed on through kj.b_2.b instead of being fetched with
        // get() here.
        return new AdvertisingIdInfoManager(this.contextProvider.get(), this.dispatcherProvider.get(), this.scopeProvider.get(), kj.b_2.b(this.advertisingIdProviderProvider));
    }
}
