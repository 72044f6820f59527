/*
 * Dagger factory producing a new HistoryRepository on each get(), from a JsonSerializer, a
 * PurchaseCoordinator, a deferred SharedPreferences and a CoroutineDispatcher.
 */
package app.billing;

import android.content.SharedPreferences;

import app.billing.purchase.PurchaseCoordinator;

import com.ixtenix.felis.billing.core.repository.HistoryRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

import networking.JsonSerializer;

public final class HistoryRepositoryFactory implements Factory {

    public final Provider<JsonSerializer> dispatcherProvider;
    public final Provider<PurchaseCoordinator> databaseProvider;
    public final Provider<SharedPreferences> prefsProvider;
    public final Provider<CoroutineDispatcher> scopeProvider;

    public HistoryRepositoryFactory(Provider<JsonSerializer> dispatcherProvider,
                                    Provider<PurchaseCoordinator> databaseProvider,
                                    Provider<SharedPreferences> prefsProvider,
                                    Provider<CoroutineDispatcher> scopeProvider) {

        this.dispatcherProvider = dispatcherProvider;
        this.databaseProvider = databaseProvider;
        this.prefsProvider = prefsProvider;
        this.scopeProvider = scopeProvider;
    }

    @Override
    public Object get() {
        // DoubleCheck.lazy wraps the preferences provider, so SharedPreferences is fetched only
        // when the repository first calls get() on the Lazy, which then keeps returning that same
        // instance; the other three values are resolved immediately.
        return new HistoryRepository(
                dispatcherProvider.get(),
                databaseProvider.get(),
                DoubleCheck.lazy(prefsProvider),
                scopeProvider.get()
        );
    }
}
