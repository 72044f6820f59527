/*
 * Supplies AuthenticationProxy.INSTANCE wherever an Authentication is injected; every call returns
 * that same object, and the Holder keeps one shared factory.
 */
package app.di.activity;

import com.ixtenix.felis.authentication.AuthenticationProxy;

import dagger.internal.Factory;
import com.ixtenix.felis.authentication.Authentication;

public final class ProvideAuthenticationFactory implements Factory<Authentication> {
    @Override
    public Authentication get() {
        return AuthenticationProxy.INSTANCE;
    }

    public static final class Holder {
        public static final ProvideAuthenticationFactory instance = new ProvideAuthenticationFactory();
    }
}
