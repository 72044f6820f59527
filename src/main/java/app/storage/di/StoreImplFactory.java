/*
 * Typed provider that creates a new StoreImpl on every get; InstanceHolder keeps one shared
 * factory.
 */
package app.storage.di;

import javax.inject.Provider;

/**
 * Этот класс создает экземпляр {@link StoreImpl}.
 */
public final class StoreImplFactory implements Provider<StoreImpl> {

    @Override
    public StoreImpl get() {
        return new StoreImpl();
    }

    public static final class InstanceHolder {
        public static final StoreImplFactory instance = new StoreImplFactory();
    }
}
