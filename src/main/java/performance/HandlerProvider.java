package performance;

import app.analytics3.Analytics;

import com.ixtenix.felis.core.config.Config;

import app.info.EnvironmentInfo;

import jk.x_2;

/**
 * Each get call builds a new PerformanceTrackerImpl and pulls all five dependencies from their
 * providers at that moment.
 */
public final class HandlerProvider implements kj.c_2 {
    public final lj.a_2<Analytics> contextProvider;
    public final lj.a_2<Config> configProvider;
    public final lj.a_2<x_2> clientProvider;
    public final lj.a_2<EnvironmentInfo> schedulerProvider;
    public final lj.a_2<tf.c_2> storageProvider;

    public HandlerProvider(lj.a_2<Analytics> contextProvider2, lj.a_2<Config> configProvider2, lj.a_2<EnvironmentInfo> schedulerProvider2, lj.a_2<tf.c_2> storageProvider2, lj.a_2<x_2> clientProvider2) {
        this.contextProvider = contextProvider2;
        this.configProvider = configProvider2;
        this.schedulerProvider = schedulerProvider2;
        this.storageProvider = storageProvider2;
        this.clientProvider = clientProvider2;
    }

    @Override
    public Object get() {
        // Arguments follow the constructor's order, not the field declaration order. Keep them
        // matched to PerformanceTrackerImpl's parameter order.
        return new PerformanceTrackerImpl(this.contextProvider.get(), this.configProvider.get(), this.schedulerProvider.get(), this.storageProvider.get(), this.clientProvider.get());
    }
}
