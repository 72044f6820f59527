/*
 * Acts as a Dagger Factory that opens the private SharedPreferences store named by PREFERENCES and
 * resolves both providers on each get call. When the store lacks the pending-message key, it
 * copies the legacy flag across and then removes the legacy key.
 */
package app.velnolor

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.compat2.PreferencesHelper
import dagger.internal.Factory
import javax.inject.Provider
import migration.UserSupportMigration

class UserSupportPreferencesProvider constructor(
    val contextProvider: Provider<Context>,
    val migrationProvider: Provider<UserSupportMigration>
) : Factory<SharedPreferences> {

    override fun get(): SharedPreferences {
        val context = contextProvider.get()
        val migration = migrationProvider.get()

        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)!!
        // Moves the pending-message flag from the legacy preferences on first use
        if (!preferences.contains("shouldShowPendingMessage")) {
            val legacyPrefs = PreferencesHelper.getLegacyPrefs(context)
            // Defaults to false when the legacy key was never set, so the new key is always
            // written.
            val showUserSupport = legacyPrefs.getBoolean("shouldShowUserSupportPendingMessage", false)
            // The new key is written before the legacy key is removed. Because the check above
            // tests the new key, each later get skips this copy.
            preferences.edit {
                putBoolean("shouldShowPendingMessage", showUserSupport)
            }
            legacyPrefs.edit { remove("shouldShowUserSupportPendingMessage") }
        }
        return preferences
    }

    companion object {
        const val PREFERENCES = "FelisUserSupport"
    }
}
