/*
 * Provider that, on each get(), builds a scope through ScopeProvider2.createScope from the
 * delegate's unconfinedDispatcher provider. The delegate must be a FelisComponent or the cast
 * throws.
 */
package app.constants3;

import app.provider.ScopeProvider2;
import app.services2.AppServices;
import app.services2.FelisComponent;

import dagger.internal.Provider;

public final class ConfigValueProvider implements Provider {
    public final AppServices delegate;

    public ConfigValueProvider(AppServices delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        AppServices services = this.delegate;
        return ScopeProvider2.createScope(((FelisComponent) services).unconfinedDispatcher.get());
    }
}
