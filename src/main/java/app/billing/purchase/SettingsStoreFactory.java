package app.billing.purchase;

import android.content.SharedPreferences;

import kj.c_2;

import kotlinx.coroutines.d_2;

import lj.a_2;

/**
 * Builds BillingPreferencesImpl. Preferences are passed wrapped, not resolved, while the
 * dispatcher is resolved immediately.
 */
public final class SettingsStoreFactory implements c_2 {
    public final a_2<SharedPreferences> sharedPreferences;
    public final a_2<d_2> dispatcher;

    public SettingsStoreFactory(a_2<SharedPreferences> sharedPreferences, a_2<d_2> dispatcher) {
        this.sharedPreferences = sharedPreferences;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object get() {
        jj.a_2 sharedPreferences = kj.b_2.b(this.sharedPreferences);
        d_2 dispatcher = this.dispatcher.get();
        return new BillingPreferencesImpl(sharedPreferences, dispatcher);
    }
}
