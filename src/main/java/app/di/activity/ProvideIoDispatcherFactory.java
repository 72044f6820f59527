/*
 * Supplies the default dispatcher from AppServices as a CoroutineDispatcher, read from the
 * singleton on every get. The requireNonNull check turns a missing dispatcher into an immediate
 * NullPointerException, so a consumer never receives null.
 */
package app.di.activity;

import java.util.Objects;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import app.services2.AppServices;

public final class ProvideIoDispatcherFactory implements Factory<CoroutineDispatcher> {
    @Override
    public CoroutineDispatcher get() {
        CoroutineDispatcher defaultDispatcher = AppServices.Companion.getInstance().getDefaultDispatcher();
        Objects.requireNonNull(defaultDispatcher, "Cannot return null from a non-@Nullable @Provides method");
        return defaultDispatcher;
    }

    public static final class Holder {
        public static final ProvideIoDispatcherFactory instance = new ProvideIoDispatcherFactory();
    }
}
