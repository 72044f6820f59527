/*
 * Supplies the private "FelisPermissions" SharedPreferences through a Dagger factory. When no
 * permission has a new-format key yet, it moves each permission's legacy request count and granted
 * flag into that store. get() takes a Context and a PermissionMigration from their providers on
 * every call and reruns the check, which finds the new keys after a migration and skips it.
 */
package app.permissions3

import android.content.Context
import android.content.SharedPreferences
import app.permissions.PermissionKeys
import app.permissions.PermissionMigration
import app.compat2.PreferencesHelper
import com.ixtenix.felis.permissions.Permission
import dagger.internal.Factory
import javax.inject.Provider

class PermissionMigrationProvider(
    val contextProvider: Provider<Context>,
    val migrationProvider: Provider<PermissionMigration>
) : Factory<SharedPreferences> {

    override fun get(): SharedPreferences =
        permissionsPreferences(contextProvider.get(), migrationProvider.get())

    companion object {
        @JvmStatic
        private fun permissionsPreferences(
            context: Context,
            migration: PermissionMigration
        ): SharedPreferences {

            val sharedPreferences = context.getSharedPreferences(
                "FelisPermissions",
                Context.MODE_PRIVATE)

            // Unless the new preferences already hold a key in the new
            // format, copy the state saved under the old key strings
            // into the new preferences with new key strings.
            val keys = sharedPreferences.all.keys
            // A single new-format key for any permission is enough to skip migration for all of
            // them.
            val migrated = Permission.values().any { permission ->
                keys.contains(PermissionKeys.requestCountKey(permission)) ||
                    keys.contains(PermissionKeys.grantedKey(permission))
            }
            // If the legacy store holds no permission keys, nothing is written, so every later get
            // repeats this scan.
            if (!migrated) {
                val oldPreferences = PreferencesHelper.getLegacyPrefs(context)
                for (permission in Permission.values()) {
                    // Only permissions stored under their old key are moved; a missing granted
                    // flag becomes false.
                    if (oldPreferences.contains(permission.key)) {
                        // Read old values
                        val requestCount = oldPreferences.getInt(permission.key, 0)
                        val granted = oldPreferences.getBoolean(
                            permission.key + "_granted", false)
                        // Write into new preferences
                        sharedPreferences.edit().apply {
                            putInt(
                                PermissionKeys.requestCountKey(permission),
                                requestCount)
                            putBoolean(
                                PermissionKeys.grantedKey(permission),
                                granted)
                            // apply updates the in-memory map at once and writes to disk in the
                            // background, so the next get sees the new keys. E.g. an old count of
                            // 3 with "_granted" true becomes count 3 and granted true under the
                            // new keys.
                            apply()
                        }
                        // Erase old permission preferences
                        oldPreferences.edit().apply {
                            remove(permission.key)
                            remove(permission.key + "_granted")
                            // The "all"-suffixed entry is removed too, though its value is not
                            // migrated.
                            remove(permission.key + "all")
                            apply()
                        }
                    }
                }
            }

            return sharedPreferences
        }
    }
}
