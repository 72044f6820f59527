package app.billing.purchase;

import android.content.Context;

import com.ixtenix.felis.billing.core.repository.HistoryRepository;
import com.ixtenix.felis.core.config.Config;

import kj.c_2;

import kotlinx.coroutines.d_2;

import lj.a_2;

import networking.JsonSerializer;

/**
 * Builds a PurchaseVerifier. restoreHelper holds BillingPreferences and eventTracker holds a
 * JsonSerializer, despite their names. All six dependencies are resolved eagerly.
 */
public final class PurchaseHistoryFactory implements c_2 {
    public final a_2<Context> context;
    public final a_2<Config> config;
    public final a_2<JsonSerializer> eventTracker;
    public final a_2<HistoryRepository> historyRepository;
    public final a_2<BillingPreferences> restoreHelper;
    public final a_2<d_2> dispatcher;

    public PurchaseHistoryFactory(a_2<Context> context, a_2<Config> config, a_2<JsonSerializer> eventTracker,
                                  a_2<HistoryRepository> historyRepository, a_2<BillingPreferences> restoreHelper,
                                  a_2<d_2> dispatcher) {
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
        d_2 dispatcher = this.dispatcher.get();
        // The dispatcher is passed last, matching the PurchaseVerifier constructor signature.
        return new PurchaseVerifier(context, config, eventTracker, historyRepository,
                restoreHelper, dispatcher);
    }
}
