/*
 * Dagger factory that builds a PaidUserRestore from six dependencies. Every get() resolves all six
 * providers at once, in constructor order, and returns a fresh instance. SessionManagerFactory
 * takes a Provider<PaidUserRestore> and wraps it in DoubleCheck.lazy. Where that provider is this
 * factory, this get() runs only when that Lazy is first read.
 */
package app.billing.purchase;

import android.content.Context;

import com.ixtenix.felis.billing.core.repository.HistoryRepository;
import com.ixtenix.felis.core.config.Config;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

import networking.JsonSerializer;

/**
 * Raw Factory type: get() returns Object, so callers cast to PaidUserRestore.
 */
public final class PurchaseHistoryFactory implements Factory {
    public final Provider<Context> context;
    public final Provider<Config> config;
    public final Provider<JsonSerializer> eventTracker;
    public final Provider<HistoryRepository> historyRepository;
    /**
     * restoreHelper supplies BillingPreferences; the name does not match the type, so wire it by
     * position.
     */
    public final Provider<BillingPreferences> restoreHelper;
    public final Provider<CoroutineDispatcher> dispatcher;

    public PurchaseHistoryFactory(Provider<Context> context, Provider<Config> config, Provider<JsonSerializer> eventTracker,
                                  Provider<HistoryRepository> historyRepository, Provider<BillingPreferences> restoreHelper,
                                  Provider<CoroutineDispatcher> dispatcher) {
        this.context = context;
        this.config = config;
        this.eventTracker = eventTracker;
        this.historyRepository = historyRepository;
        this.restoreHelper = restoreHelper;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object get() {
        Context context = this.context.get();
        Config config = this.config.get();
        JsonSerializer eventTracker = this.eventTracker.get();
        HistoryRepository historyRepository = this.historyRepository.get();
        BillingPreferences restoreHelper = this.restoreHelper.get();
        // The dispatcher is resolved eagerly here, unlike the Lazy-wrapped dispatcher in
        // SessionManagerFactory.
        CoroutineDispatcher dispatcher = this.dispatcher.get();
        return new PaidUserRestore(context, config, eventTracker, historyRepository,
                restoreHelper, dispatcher);
    }
}
