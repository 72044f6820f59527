/*
 * Dagger factory that builds an AppStateMetadataTracker2 from an EnvironmentInfo and a
 * CoroutineScope, each taken from its own Provider.
 */
package performance;

import app.info.EnvironmentInfo;

import kotlinx.coroutines.CoroutineScope;

public final class HandlerDataProvider implements dagger.internal.Factory<AppStateMetadataTracker2> {
    public final javax.inject.Provider<EnvironmentInfo> environmentInfoProvider;
    public final javax.inject.Provider<CoroutineScope> defaultScopeProvider;

    public HandlerDataProvider(javax.inject.Provider<EnvironmentInfo> environmentInfoProvider, javax.inject.Provider<CoroutineScope> defaultScopeProvider) {
        this.environmentInfoProvider = environmentInfoProvider;
        this.defaultScopeProvider = defaultScopeProvider;
    }

    @Override
    public AppStateMetadataTracker2 get() {
        // Each get call reads both providers again and constructs a new tracker; nothing is cached
        // here.
        return new AppStateMetadataTracker2(this.environmentInfoProvider.get(), this.defaultScopeProvider.get());
    }
}
