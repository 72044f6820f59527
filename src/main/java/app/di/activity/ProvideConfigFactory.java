/*
 * Supplies the Config held by ServiceLocator, looked up again on every get; a null config makes
 * get throw a NullPointerException rather than inject null.
 */
package app.di.activity;

import com.ixtenix.felis.core.config.Config;

import java.util.Objects;

import felis.services.ServiceLocator;

import dagger.internal.Factory;

public final class ProvideConfigFactory implements Factory {
    @Override
    public Object get() {
        Config config = ServiceLocator.getConfig();
        Objects.requireNonNull(config, "Cannot return null from a non-@Nullable @Provides method");
        return config;
    }

    public static final class Holder {
        public static final ProvideConfigFactory instance = new ProvideConfigFactory();
    }
}
