/*
 * Supplies the Analytics instance held by ServiceLocator, fetched again on each get;
 * requireNonNull makes a missing instance fail with a NullPointerException at injection instead of
 * later in a consumer.
 */
package app.di.activity;

import java.util.Objects;

import app.analytics3.Analytics;

import felis.services.ServiceLocator;

import dagger.internal.Factory;

public final class ProvideNewsServiceFactory implements Factory<Analytics> {
    @Override
    public Analytics get() {
        Analytics analytics = ServiceLocator.getAnalytics();
        Objects.requireNonNull(analytics, "Cannot return null from a non-@Nullable @Provides method");
        return analytics;
    }

    public static final class Holder {
        public static final ProvideNewsServiceFactory instance = new ProvideNewsServiceFactory();
    }
}
