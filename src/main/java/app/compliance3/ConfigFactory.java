/*
 * Dagger factory that returns a new TimeLimitHelper on every get; InstanceHolder keeps one shared
 * factory.
 */
package app.compliance3;

import dagger.internal.Factory;

/**
 * Этот класс создает экземпляр {@link TimeLimitHelper}.
 */
public final class ConfigFactory implements Factory {

    @Override
    public Object get() {
        return new TimeLimitHelper();
    }

    public static final class InstanceHolder {
        public static final ConfigFactory instance = new ConfigFactory();
    }
}
