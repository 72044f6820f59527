package performance;

import app.analytics3.Analytics;

import com.ixtenix.felis.core.config.Config;

import app.info.EnvironmentInfo;

import kotlinx.coroutines.CoroutineScope;
import javax.inject.Provider;
import networking.JsonSerializer;

/**
 * Each get call builds a new PerformanceTrackerImpl and pulls all five dependencies from their
 * providers at that moment.
 */
public final class HandlerProvider implements dagger.internal.Factory<PerformanceTracker> {
    public final Provider<Analytics> contextProvider;
    public final Provider<Config> configProvider;
    public final Provider<CoroutineScope> clientProvider;
    public final Provider<EnvironmentInfo> schedulerProvider;
    public final Provider<JsonSerializer> storageProvider;

    public HandlerProvider(Provider<Analytics> contextProvider2, Provider<Config> configProvider2, Provider<EnvironmentInfo> schedulerProvider2, Provider<JsonSerializer> storageProvider2, Provider<CoroutineScope> clientProvider2) {
        this.contextProvider = contextProvider2;
        this.configProvider = configProvider2;
        this.schedulerProvider = schedulerProvider2;
        this.storageProvider = storageProvider2;
        this.clientProvider = clientProvider2;
    }

    @Override
    public PerformanceTracker get() {
        // Arguments follow the constructor's order, not the field declaration order. Keep them
        // matched to PerformanceTrackerImpl's parameter order.
        return new PerformanceTrackerImpl(this.contextProvider.get(), this.configProvider.get(), this.schedulerProvider.get(), this.storageProvider.get(), this.clientProvider.get());
    }
}
