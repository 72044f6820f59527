package app.info;

import android.content.Context;

import com.ixtenix.felis.core.info.systemfeature.SystemFeature;

import java.util.List;

/**
 * Every get() builds a new SystemInfoProvider.
 */
public final class SystemFeatureFactory implements kj.c_2 {

    public final lj.a_2<Context> contextProvider;

    public final lj.a_2<List<SystemFeature>> systemFeaturesProvider;

    public SystemFeatureFactory(lj.a_2<Context> contextProvider, lj.a_2<List<SystemFeature>> systemFeaturesProvider) {
        this.contextProvider = contextProvider;
        this.systemFeaturesProvider = systemFeaturesProvider;
    }

    @Override
    public final Object get() {
        // The context goes through kj.b_2.b rather than get(). The feature list is fetched
        // immediately.
        return new SystemInfoProvider(kj.b_2.b(this.contextProvider), this.systemFeaturesProvider.get());
    }
}
