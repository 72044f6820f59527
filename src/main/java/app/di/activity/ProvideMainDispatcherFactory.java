/*
 * Supplies the IO dispatcher from the AppServices singleton as a raw Object, read on each get; a
 * null dispatcher throws a NullPointerException at injection time instead of reaching its
 * consumer.
 */
package app.di.activity;

import java.util.Objects;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import app.services2.AppServices;

public final class ProvideMainDispatcherFactory implements Factory {
    @Override
    public Object get() {
        CoroutineDispatcher ioDispatcher = AppServices.Companion.getInstance().getIoDispatcher();
        Objects.requireNonNull(ioDispatcher, "Cannot return null from a non-@Nullable @Provides method");
        return ioDispatcher;
    }

    public static final class Holder {
        public static final ProvideMainDispatcherFactory instance = new ProvideMainDispatcherFactory();
    }
}
