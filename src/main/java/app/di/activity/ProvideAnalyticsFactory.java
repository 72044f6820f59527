package app.di.activity;

import app.compliance.userdata.FelisAntiAddiction;

import dagger.internal.Factory;
import app.compliance.userdata.RemoteConfig;

/**
 * Always returns the FelisAntiAddiction singleton.
 */
public final class ProvideAnalyticsFactory implements Factory<RemoteConfig> {
    @Override
    public RemoteConfig get() {
        return FelisAntiAddiction.INSTANCE;
    }

    public static final class Holder {
        public static final ProvideAnalyticsFactory instance = new ProvideAnalyticsFactory();
    }
}
