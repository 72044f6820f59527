package performance;

import app.info.EnvironmentInfo;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each get call builds a new AppStateMetadataTracker2 from values fetched from both providers at
 * that moment.
 */
public final class HandlerDataProvider implements dagger.internal.Factory<AppStateMetadataTracker2> {
    public final javax.inject.Provider<EnvironmentInfo> schedulerProvider;
    public final javax.inject.Provider<CoroutineScope> clientProvider;

    public HandlerDataProvider(javax.inject.Provider<EnvironmentInfo> schedulerProvider2, javax.inject.Provider<CoroutineScope> clientProvider2) {
        this.schedulerProvider = schedulerProvider2;
        this.clientProvider = clientProvider2;
    }

    @Override
    public AppStateMetadataTracker2 get() {
        return new AppStateMetadataTracker2(this.schedulerProvider.get(), this.clientProvider.get());
    }
}
