package performance;

import app.info.EnvironmentInfo;

import jk.x_2;

/**
 * Each get call builds a new AppStateMetadataTracker2 from values fetched from both providers at
 * that moment.
 */
public final class HandlerDataProvider implements kj.c_2 {
    public final lj.a_2<EnvironmentInfo> schedulerProvider;
    public final lj.a_2<x_2> clientProvider;

    public HandlerDataProvider(lj.a_2<EnvironmentInfo> schedulerProvider2, lj.a_2<x_2> clientProvider2) {
        this.schedulerProvider = schedulerProvider2;
        this.clientProvider = clientProvider2;
    }

    @Override
    public Object get() {
        return new AppStateMetadataTracker2(this.schedulerProvider.get(), this.clientProvider.get());
    }
}
