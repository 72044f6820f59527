/*
 * Dagger factory for PerformanceTracker that returns a PerformanceTrackerImpl built from five
 * injected providers: analytics, config, environment info, JSON serializer and coroutine scope.
 */
package performance;

import app.analytics3.Analytics;

import com.ixtenix.felis.core.config.Config;

import app.info.EnvironmentInfo;

import kotlinx.coroutines.CoroutineScope;
import javax.inject.Provider;
import networking.JsonSerializer;

public final class HandlerProvider implements dagger.internal.Factory<PerformanceTracker> {
    public final Provider<Analytics> analyticsProvider;
    public final Provider<Config> configProvider;
    public final Provider<CoroutineScope> defaultScopeProvider;
    public final Provider<EnvironmentInfo> environmentInfoProvider;
    public final Provider<JsonSerializer> jsonParserProvider;

    /**
     * The parameters come in a different order from the field declarations, with environment info
     * and the JSON serializer before the scope, so callers must follow this order.
     */
    public HandlerProvider(Provider<Analytics> analyticsProvider, Provider<Config> configProvider, Provider<EnvironmentInfo> environmentInfoProvider, Provider<JsonSerializer> jsonParserProvider, Provider<CoroutineScope> defaultScopeProvider) {
        this.analyticsProvider = analyticsProvider;
        this.configProvider = configProvider;
        this.environmentInfoProvider = environmentInfoProvider;
        this.jsonParserProvider = jsonParserProvider;
        this.defaultScopeProvider = defaultScopeProvider;
    }

    @Override
    public PerformanceTracker get() {
        // Every call builds a new instance and reads each provider again.
        return new PerformanceTrackerImpl(this.analyticsProvider.get(), this.configProvider.get(), this.environmentInfoProvider.get(), this.jsonParserProvider.get(), this.defaultScopeProvider.get());
    }
}
