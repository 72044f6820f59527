package app.billing.purchase;

import android.content.Context;

import app.billing.ProductRepository;
import app.billing.PurchaseRepository;

import com.ixtenix.felis.billing.core.repository.HistoryRepository;
import com.ixtenix.felis.core.config.Config;

import jk.x_2;

import kj.c_2;

import lj.a_2;

import networking.JsonSerializer;

/**
 * Builds a PurchaseProcessor from nine providers, resolving each one eagerly on every get call.
 * Field names do not follow their types: cacheStore is a ProductRepository, sessionStore a
 * PurchaseRepository, apiClient a PurchaseNotifier, eventTracker a JsonSerializer and
 * purchaseVerifier a PurchaseCoordinator.
 */
public final class BillingManagerFactory implements c_2 {
    public final a_2<Context> context;
    public final a_2<Config> config;
    public final a_2<ProductRepository> cacheStore;
    public final a_2<PurchaseRepository> sessionStore;
    public final a_2<HistoryRepository> historyRepository;
    public final a_2<PurchaseNotifier> apiClient;
    public final a_2<JsonSerializer> eventTracker;
    public final a_2<PurchaseCoordinator> purchaseVerifier;
    public final a_2<x_2> httpClient;

    public BillingManagerFactory(a_2<Context> context, a_2<Config> config, a_2<ProductRepository> cacheStore,
                                 a_2<PurchaseRepository> sessionStore, a_2<HistoryRepository> historyRepository,
                                 a_2<PurchaseNotifier> apiClient, a_2<JsonSerializer> eventTracker,
                                 a_2<PurchaseCoordinator> purchaseVerifier, a_2<x_2> httpClient) {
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
        // Arguments are resolved in the exact order the PurchaseProcessor constructor takes them;
        // reordering the constructor requires reordering these reads.
        Context context = this.context.get();
        Config config = this.config.get();
        ProductRepository productRepository = this.cacheStore.get();
        PurchaseRepository purchaseRepository = this.sessionStore.get();
        HistoryRepository historyRepository = this.historyRepository.get();
        PurchaseNotifier purchaseNotifier = this.apiClient.get();
        JsonSerializer eventTracker = this.eventTracker.get();
        PurchaseCoordinator purchaseVerifier = this.purchaseVerifier.get();
        x_2 httpClient = this.httpClient.get();
        return new PurchaseProcessor(context, config, productRepository, purchaseRepository,
                historyRepository, purchaseNotifier, eventTracker, purchaseVerifier, httpClient);
    }
}
