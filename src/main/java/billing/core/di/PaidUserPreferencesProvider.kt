/*
 * Dagger factory that opens the private FelisBillingCore preferences. On first use it carries the
 * paid-user flag over from the legacy preferences before returning them.
 */
package billing.core.di

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.billing.purchase.AppState
import dagger.internal.Factory
import javax.inject.Provider
import app.compat2.PreferencesHelper

internal class PaidUserPreferencesProvider(
    private val contextProvider: Provider<Context>,
    private val paidUserMigrationProvider: Provider<AppState>
) : Factory<SharedPreferences> {
    override fun get(): SharedPreferences {
        val context = contextProvider.get()
        val appState = paidUserMigrationProvider.get()

        with(CoreDefaults) {
        }
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            "FelisBillingCore",
            Context.MODE_PRIVATE
        )

        // Move the paid-user flag from the old preferences into the new ones
        if (!sharedPreferences.contains("PaidUser.isPaidUser") && !sharedPreferences.contains("PaidUser.ignoreConfigUpdate")) {
            // The migration runs only while neither PaidUser key exists, so once isPaidUser has
            // been written it never runs again.
            val privatePrefs = PreferencesHelper.getLegacyPrefs(context)
            // A legacy store with no iPU entry writes false, which still marks the migration as
            // done.
            sharedPreferences.edit { putBoolean("PaidUser.isPaidUser", privatePrefs.getBoolean("iPU", false)) }
            // Dropping iPU after the copy leaves the legacy store without a second, stale copy of
            // the flag.
            privatePrefs.edit { remove("iPU") }
        }

        return sharedPreferences
    }
}
