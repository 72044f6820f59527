/*
 * Dagger factory that assembles a PurchaseProcessor from nine dependencies. Building the factory
 * resolves nothing. Each get() call pulls every provider once, in field order, and passes the
 * results to a new PurchaseProcessor. Two calls therefore give two processors that share only what
 * the providers themselves cache.
 */
package app.billing.purchase;

import android.content.Context;

import app.billing.ProductRepository;
import app.billing.PurchaseRepository;

import com.ixtenix.felis.billing.core.repository.HistoryRepository;
import com.ixtenix.felis.core.config.Config;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import javax.inject.Provider;

import networking.JsonSerializer;

/**
 * Implements the raw Factory type, so get() is typed Object and callers must cast the result to
 * PurchaseProcessor.
 */
public final class BillingManagerFactory implements Factory {
    public final Provider<Context> context;
    public final Provider<Config> config;
    /**
     * Field names do not follow their types: cacheStore yields ProductRepository and sessionStore
     * yields PurchaseRepository. Constructor position decides the binding, not the name.
     */
    public final Provider<ProductRepository> cacheStore;
    public final Provider<PurchaseRepository> sessionStore;
    public final Provider<HistoryRepository> historyRepository;
    public final Provider<PurchaseNotifier> apiClient;
    public final Provider<JsonSerializer> eventTracker;
    public final Provider<PurchaseCoordinator> purchaseVerifier;
    public final Provider<CoroutineScope> httpClient;

    public BillingManagerFactory(Provider<Context> context, Provider<Config> config, Provider<ProductRepository> cacheStore,
                                 Provider<PurchaseRepository> sessionStore, Provider<HistoryRepository> historyRepository,
                                 Provider<PurchaseNotifier> apiClient, Provider<JsonSerializer> eventTracker,
                                 Provider<PurchaseCoordinator> purchaseVerifier, Provider<CoroutineScope> httpClient) {
        this.context = context;
        this.config = config;
        this.cacheStore = cacheStore;
        this.sessionStore = sessionStore;
        this.historyRepository = historyRepository;
        this.apiClient = apiClient;
        this.eventTracker = eventTracker;
        this.purchaseVerifier = purchaseVerifier;
        this.httpClient = httpClient;
    }

    @Override
    public Object get() {
        // Resolution happens here on each call, not in the constructor, so a provider that builds
        // new objects gives each processor its own.
        Context context = this.context.get();
        Config config = this.config.get();
        ProductRepository productRepository = this.cacheStore.get();
        PurchaseRepository purchaseRepository = this.sessionStore.get();
        HistoryRepository historyRepository = this.historyRepository.get();
        PurchaseNotifier purchaseNotifier = this.apiClient.get();
        JsonSerializer eventTracker = this.eventTracker.get();
        PurchaseCoordinator purchaseVerifier = this.purchaseVerifier.get();
        CoroutineScope httpClient = this.httpClient.get();
        // Arguments go positionally into PurchaseProcessor's constructor, so their order must
        // follow its parameter list.
        return new PurchaseProcessor(context, config, productRepository, purchaseRepository,
                historyRepository, purchaseNotifier, eventTracker, purchaseVerifier, httpClient);
    }
}
