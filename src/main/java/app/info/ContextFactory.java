/*
 * Builds an AdvertisingIdInfoManager on every get() call from a context, a dispatcher and a
 * coroutine scope fetched at that moment, plus a deferred handle to the advertising id provider.
 * The factory itself holds only the four providers and keeps no built instance.
 */
package app.info;

import advertising.AdvertisingIdProvider;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ContextFactory implements dagger.internal.Factory<AdvertisingIdInfoManager> {

    public final javax.inject.Provider<Context> contextProvider;

    public final javax.inject.Provider<CoroutineDispatcher> dispatcherProvider;
    public final javax.inject.Provider<CoroutineScope> scopeProvider;

    public final javax.inject.Provider<AdvertisingIdProvider> advertisingIdProviderProvider;

    public ContextFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<CoroutineDispatcher> dispatcherProvider, javax.inject.Provider<CoroutineScope> scopeProvider, javax.inject.Provider<AdvertisingIdProvider> advertisingIdProviderProvider) {
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.scopeProvider = scopeProvider;
        this.advertisingIdProviderProvider = advertisingIdProviderProvider;
    }

    /**
     * The Lazy from DoubleCheck.lazy asks the provider only when the manager first calls get() on
     * it and returns that same instance afterwards, so building a manager does not yet build an
     * advertising id provider.
     */
    @Override
    public final AdvertisingIdInfoManager get() {
        // The advertising id provider is handed on through DoubleCheck.lazy instead of being fetched with
        // get() here.
        return new AdvertisingIdInfoManager(this.contextProvider.get(), this.dispatcherProvider.get(), this.scopeProvider.get(), dagger.internal.DoubleCheck.lazy(this.advertisingIdProviderProvider));
    }
}
