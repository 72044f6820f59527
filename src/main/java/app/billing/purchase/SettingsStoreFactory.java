/*
 * Dagger factory that produces a new BillingPreferencesImpl on each get() call.
 */
package app.billing.purchase;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class SettingsStoreFactory implements Factory {
    public final Provider<SharedPreferences> sharedPreferences;
    public final Provider<CoroutineDispatcher> dispatcher;

    public SettingsStoreFactory(Provider<SharedPreferences> sharedPreferences, Provider<CoroutineDispatcher> dispatcher) {
        this.sharedPreferences = sharedPreferences;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object get() {
        // SharedPreferences are deferred through DoubleCheck.lazy, so that provider runs only on
        // the implementation's first read, while the dispatcher below is resolved immediately.
        dagger.Lazy sharedPreferences = dagger.internal.DoubleCheck.lazy(this.sharedPreferences);
        CoroutineDispatcher dispatcher = this.dispatcher.get();
        return new BillingPreferencesImpl(sharedPreferences, dispatcher);
    }
}
