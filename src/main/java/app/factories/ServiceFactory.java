/*
 * Provider that creates a new ServiceImpl on every get; InstanceHolder holds one shared factory.
 */
package app.factories;

import javax.inject.Provider;

/**
 * Этот класс создает экземпляр {@link ServiceImpl}.
 */
public final class ServiceFactory implements Provider {

    @Override
    public Object get() {
        return new ServiceImpl();
    }

    public static final class InstanceHolder {
        public static final ServiceFactory instance = new ServiceFactory();
    }
}
