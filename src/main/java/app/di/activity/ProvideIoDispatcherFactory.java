package app.di.activity;

import java.util.Objects;

import factory.Factory;

import kotlinx.coroutines.d_2;

import app.services2.AppServices;

/**
 * Returns the default dispatcher from the analytics services; a null value throws instead of being
 * returned.
 */
public final class ProvideIoDispatcherFactory implements Factory {
    @Override
    public Object get() {
        d_2 defaultDispatcher = AppServices.Companion.getAnalytics().getDefaultDispatcher();
        Objects.requireNonNull(defaultDispatcher, "Cannot return null from a non-@Nullable @Provides method");
        return defaultDispatcher;
    }

    public static final class Holder {
        public static final ProvideIoDispatcherFactory instance = new ProvideIoDispatcherFactory();
    }
}
