package app.billing.purchase;

import android.content.SharedPreferences;

import kj.c_2;

import lj.a_2;

/**
 * Builds a PurchaseGuard with the notifier resolved now and preferences wrapped for later
 * resolution.
 */
public final class PreferencesStoreFactory implements c_2 {
    public final a_2<PurchaseNotifier> apiClient;
    public final a_2<SharedPreferences> sharedPreferences;

    public PreferencesStoreFactory(a_2<PurchaseNotifier> apiClient, a_2<SharedPreferences> sharedPreferences) {
        this.apiClient = apiClient;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public Object get() {
        PurchaseNotifier purchaseNotifier = this.apiClient.get();
        // Preferences are wrapped by kj.b_2.b instead of being read immediately, so they are not
        // resolved while the factory runs.
        jj.a_2 sharedPreferences = kj.b_2.b(this.sharedPreferences);
        return new PurchaseGuard(purchaseNotifier, sharedPreferences);
    }
}
