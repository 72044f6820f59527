/*
 * Provider that returns the delegate's getBackgroundScope() result on each get(), adding no
 * caching of its own.
 */
package app.constants3;

import app.services2.AppServices;

import dagger.internal.Provider;

public final class LazyDelegateProvider implements Provider {
    public final AppServices delegate;

    public LazyDelegateProvider(AppServices delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        return this.delegate.getBackgroundScope();
    }
}
