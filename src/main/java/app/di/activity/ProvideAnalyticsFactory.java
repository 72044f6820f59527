/*
 * Supplies the FelisAntiAddiction singleton as a raw Object through one shared, stateless Holder
 * instance, with no null check.
 */
package app.di.activity;

import app.compliance.userdata.FelisAntiAddiction;

import dagger.internal.Factory;

public final class ProvideAnalyticsFactory implements Factory {
    @Override
    public Object get() {
        return FelisAntiAddiction.INSTANCE;
    }

    public static final class Holder {
        public static final ProvideAnalyticsFactory instance = new ProvideAnalyticsFactory();
    }
}
