/*
 * Supplies the background coroutine scope from the AppServices singleton as a raw Object, fetched
 * on each get and not null-checked.
 */
package app.di.activity;

import dagger.internal.Factory;

import app.services2.AppServices;

public final class ProvideTrackingFactory implements Factory {
    @Override
    public Object get() {
        return AppServices.Companion.getInstance().getBackgroundScope();
    }

    public static final class Holder {
        public static final ProvideTrackingFactory instance = new ProvideTrackingFactory();
    }
}
