/*
 * Dagger factory that builds a new PurchaseRepositoryImpl on each get() from a
 * PurchaseCoordinator, a deferred PurchaseDao, BillingPreferences, Analytics and a CoroutineScope.
 */
package app.billing;

import app.analytics3.Analytics;

import app.billing.purchase.BillingPreferences;
import app.billing.purchase.PurchaseCoordinator;
import app.billing.verification.PurchaseDao;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkServiceFactory implements Factory {

    public final Provider<PurchaseCoordinator> databaseProvider;
    public final Provider<PurchaseDao> clientProvider;
    public final Provider<BillingPreferences> configProvider;
    public final Provider<Analytics> cacheProvider;
    public final Provider<CoroutineScope> dispatcherProvider;

    public NetworkServiceFactory(Provider<PurchaseCoordinator> databaseProvider,
                                 Provider<PurchaseDao> clientProvider,
                                 Provider<BillingPreferences> configProvider,
                                 Provider<Analytics> cacheProvider,
                                 Provider<CoroutineScope> dispatcherProvider) {

        this.databaseProvider = databaseProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
        this.cacheProvider = cacheProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public Object get() {
        // Only the PurchaseDao is deferred: DoubleCheck.lazy resolves it on the first Lazy.get()
        // and reuses that value afterwards, while the other four providers are called right here.
        // The positional order must match the PurchaseRepositoryImpl constructor.
        return new PurchaseRepositoryImpl(
                databaseProvider.get(),
                DoubleCheck.lazy(clientProvider),
                configProvider.get(),
                cacheProvider.get(),
                dispatcherProvider.get()
        );
    }
}
