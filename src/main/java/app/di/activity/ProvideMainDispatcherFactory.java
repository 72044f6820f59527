package app.di.activity;

import java.util.Objects;

import factory.Factory;

import kotlinx.coroutines.d_2;

import app.services2.AppServices;

/**
 * Returns the IO dispatcher from the analytics services; a null value throws NullPointerException.
 */
public final class ProvideMainDispatcherFactory implements Factory {
    @Override
    public Object get() {
        d_2 ioDispatcher = AppServices.Companion.getAnalytics().getIoDispatcher();
        Objects.requireNonNull(ioDispatcher, "Cannot return null from a non-@Nullable @Provides method");
        return ioDispatcher;
    }

    public static final class Holder {
        public static final ProvideMainDispatcherFactory instance = new ProvideMainDispatcherFactory();
    }
}
