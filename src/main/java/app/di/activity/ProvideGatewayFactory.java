/*
 * Supplies the app scope from the AppServices singleton as a raw Object, read on each get and
 * returned without a null check.
 */
package app.di.activity;

import dagger.internal.Factory;

import app.services2.AppServices;

public final class ProvideGatewayFactory implements Factory {
    @Override
    public Object get() {
        return AppServices.Companion.getInstance().getAppScope();
    }

    public static final class Holder {
        public static final ProvideGatewayFactory instance = new ProvideGatewayFactory();
    }
}
