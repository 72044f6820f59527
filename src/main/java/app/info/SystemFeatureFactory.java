package app.info;

import android.content.Context;

import com.ixtenix.felis.core.info.systemfeature.SystemFeature;

import java.util.List;

/**
 * Every get() builds a new SystemInfoProvider.
 */
public final class SystemFeatureFactory implements dagger.internal.Factory<SystemInfoProvider> {

    public final javax.inject.Provider<Context> contextProvider;

    public final javax.inject.Provider<List<SystemFeature>> systemFeaturesProvider;

    public SystemFeatureFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<List<SystemFeature>> systemFeaturesProvider) {
        this.contextProvider = contextProvider;
        this.systemFeaturesProvider = systemFeaturesProvider;
    }

    @Override
    public final SystemInfoProvider get() {
        // The context provider is handed on as it is, read when needed. The feature list is fetched
        // immediately.
        return new SystemInfoProvider(this.contextProvider, this.systemFeaturesProvider.get());
    }
}
