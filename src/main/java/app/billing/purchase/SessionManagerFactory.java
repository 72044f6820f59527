package app.billing.purchase;

import android.content.SharedPreferences;

import app.billing.PurchaseRepository;
import app.info.EnvironmentInfo;

import com.ixtenix.felis.core.config.Config;

import jk.x_2;

import kj.c_2;

import kotlinx.coroutines.d_2;

import lj.a_2;

/**
 * Builds PaidUserImpl from eight providers. Three of them are wrapped by kj.b_2.b rather than
 * resolved: the verifier, preferences and dispatcher. The rest are resolved now.
 */
public final class SessionManagerFactory implements c_2 {
    public final a_2<PurchaseNotifier> apiClient;
    public final a_2<Config> config;
    public final a_2<PurchaseRepository> sessionStore;
    public final a_2<PurchaseVerifier> purchaseStore;
    public final a_2<SharedPreferences> sharedPreferences;
    public final a_2<EnvironmentInfo> logger;
    public final a_2<x_2> httpClient;
    public final a_2<d_2> dispatcher;

    public SessionManagerFactory(a_2<PurchaseNotifier> apiClient, a_2<Config> config, a_2<PurchaseRepository> sessionStore,
                                 a_2<PurchaseVerifier> purchaseStore, a_2<SharedPreferences> sharedPreferences,
                                 a_2<EnvironmentInfo> logger, a_2<x_2> httpClient, a_2<d_2> dispatcher) {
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
        // This PurchaseVerifier provider is wrapped, not resolved, so the verifier is not
        // constructed while the factory runs.
        jj.a_2 purchaseStore = kj.b_2.b(this.purchaseStore);
        jj.a_2 sharedPreferences = kj.b_2.b(this.sharedPreferences);
        // The field named logger supplies an EnvironmentInfo.
        EnvironmentInfo environmentInfo = this.logger.get();
        x_2 httpClient = this.httpClient.get();
        jj.a_2 dispatcher = kj.b_2.b(this.dispatcher);
        return new PaidUserImpl(purchaseNotifier, config, purchaseRepository, purchaseStore,
                sharedPreferences, environmentInfo, httpClient, dispatcher);
    }
}
