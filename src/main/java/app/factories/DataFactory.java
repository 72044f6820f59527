/*
 * Provider that creates a new DataImpl on every get; InstanceHolder holds one shared factory.
 */
package app.factories;

import javax.inject.Provider;

/**
 * Этот класс создает экземпляр {@link DataImpl}.
 */
public final class DataFactory implements Provider {

    @Override
    public Object get() {
        return new DataImpl();
    }

    public static final class InstanceHolder {
        public static final DataFactory instance = new DataFactory();
    }
}
