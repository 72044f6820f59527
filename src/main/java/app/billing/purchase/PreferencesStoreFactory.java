package app.billing.purchase;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PurchaseGuard with the notifier resolved now and preferences wrapped for later
 * resolution.
 */
public final class PreferencesStoreFactory implements Factory {
    public final Provider<PurchaseNotifier> apiClient;
    public final Provider<SharedPreferences> sharedPreferences;

    public PreferencesStoreFactory(Provider<PurchaseNotifier> apiClient, Provider<SharedPreferences> sharedPreferences) {
        this.apiClient = apiClient;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public Object get() {
        PurchaseNotifier purchaseNotifier = this.apiClient.get();
        // Preferences are wrapped by DoubleCheck.lazy instead of being read immediately, so they are not
        // resolved while the factory runs.
        dagger.Lazy sharedPreferences = dagger.internal.DoubleCheck.lazy(this.sharedPreferences);
        return new PurchaseGuard(purchaseNotifier, sharedPreferences);
    }
}
