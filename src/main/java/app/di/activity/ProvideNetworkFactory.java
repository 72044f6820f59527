/*
 * Supplies the UI coroutine scope from the AppServices singleton, typed as CoroutineScope, read on
 * every get and returned without any null check.
 */
package app.di.activity;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineScope;

import app.services2.AppServices;

public final class ProvideNetworkFactory implements Factory<CoroutineScope> {
    @Override
    public CoroutineScope get() {
        return AppServices.Companion.getInstance().getUiScope();
    }

    public static final class Holder {
        public static final ProvideNetworkFactory instance = new ProvideNetworkFactory();
    }
}
