/*
 * Dagger factory that creates a new PaidUserImpl on every get() call. Among the deferred values is
 * a PaidUserRestore, the type PurchaseHistoryFactory builds. That restore object and its own
 * dependencies are therefore not constructed until PaidUserImpl first reads the Lazy.
 */
package app.billing.purchase;

import android.content.SharedPreferences;

import app.billing.PurchaseRepository;
import app.info.EnvironmentInfo;

import com.ixtenix.felis.core.config.Config;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

/**
 * Builds PaidUserImpl from eight providers. Three of them are wrapped by DoubleCheck.lazy rather than
 * resolved: the verifier, preferences and dispatcher. The rest are resolved now.
 */
public final class SessionManagerFactory implements Factory {
    public final Provider<PurchaseNotifier> apiClient;
    public final Provider<Config> config;
    public final Provider<PurchaseRepository> sessionStore;
    public final Provider<PaidUserRestore> purchaseStore;
    public final Provider<SharedPreferences> sharedPreferences;
    public final Provider<EnvironmentInfo> logger;
    public final Provider<CoroutineScope> httpClient;
    public final Provider<CoroutineDispatcher> dispatcher;

    public SessionManagerFactory(Provider<PurchaseNotifier> apiClient, Provider<Config> config, Provider<PurchaseRepository> sessionStore,
                                 Provider<PaidUserRestore> purchaseStore, Provider<SharedPreferences> sharedPreferences,
                                 Provider<EnvironmentInfo> logger, Provider<CoroutineScope> httpClient, Provider<CoroutineDispatcher> dispatcher) {
        this.apiClient = apiClient;
        this.config = config;
        this.sessionStore = sessionStore;
        this.purchaseStore = purchaseStore;
        this.sharedPreferences = sharedPreferences;
        this.logger = logger;
        this.httpClient = httpClient;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object get() {
        PurchaseNotifier purchaseNotifier = this.apiClient.get();
        Config config = this.config.get();
        PurchaseRepository purchaseRepository = this.sessionStore.get();
        // DoubleCheck.lazy does not call the provider here. The returned Lazy calls it on its
        // first get(), under a lock, and returns that same instance afterwards, so one
        // PaidUserImpl sees at most one PaidUserRestore.
        dagger.Lazy purchaseStore = dagger.internal.DoubleCheck.lazy(this.purchaseStore);
        // A new Lazy is made per get() call, so two PaidUserImpl objects share preferences only if
        // the underlying provider is itself scoped.
        dagger.Lazy sharedPreferences = dagger.internal.DoubleCheck.lazy(this.sharedPreferences);
        EnvironmentInfo environmentInfo = this.logger.get();
        CoroutineScope httpClient = this.httpClient.get();
        dagger.Lazy dispatcher = dagger.internal.DoubleCheck.lazy(this.dispatcher);
        // The eight values pass positionally. The three Lazy arguments all have the raw
        // dagger.Lazy type, so a swap among them would still compile; check their order against
        // PaidUserImpl's parameters.
        return new PaidUserImpl(purchaseNotifier, config, purchaseRepository, purchaseStore,
                sharedPreferences, environmentInfo, httpClient, dispatcher);
    }
}
