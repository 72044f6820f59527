/*
 * Dagger factory that builds a new ProductRepositoryImpl on every get(), taking one value from
 * each of four providers.
 */
package app.billing;

import app.analytics3.Analytics;

import app.billing.purchase.PurchaseCoordinator;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class DataSourceFactory implements Factory {

    public final Provider<PurchaseCoordinator> databaseProvider;
    public final Provider<PurchaseRepository> serviceProvider;
    public final Provider<Analytics> cacheProvider;
    public final Provider<CoroutineDispatcher> scopeProvider;

    public DataSourceFactory(Provider<PurchaseCoordinator> databaseProvider,
                             Provider<PurchaseRepository> serviceProvider,
                             Provider<Analytics> cacheProvider,
                             Provider<CoroutineDispatcher> scopeProvider) {

        this.databaseProvider = databaseProvider;
        this.serviceProvider = serviceProvider;
        this.cacheProvider = cacheProvider;
        this.scopeProvider = scopeProvider;
    }

    @Override
    public Object get() {
        // Arguments go by position: PurchaseCoordinator, PurchaseRepository, Analytics, then
        // CoroutineDispatcher; follow the declared provider types rather than the field names when
        // reordering.
        return new ProductRepositoryImpl(
                databaseProvider.get(),
                serviceProvider.get(),
                cacheProvider.get(),
                scopeProvider.get()
        );
    }
}
