/*
 * Copies the stored uid and app token from the legacy preferences into the new ones, putting the
 * token under a new key, and then deletes both from the legacy store. It acts only when oldVersion
 * is -1; any other value returns at once.
 */
package app.info

import android.content.Context
import android.content.SharedPreferences
import app.compat2.PreferencesHelper
import app.support.PrefsMigrationCallback

class PreferenceMigrator : PrefsMigrationCallback {
    override fun migrate(
        context: Context,
        newPrefs: SharedPreferences,
        oldVersion: Long,
        newVersion: Long
    ) {
        if (oldVersion != -1L) {
            return
        }
        val oldPrefs = PreferencesHelper.getLegacyPrefs(context)
        val uidFromOldPrefs = oldPrefs.getString("PreferencesUidProvider.uid", null)
        val appTokenFromOldPrefs = oldPrefs.getString("o7appToken", null)

        // New values are written before the legacy keys are removed; a missing legacy value leaves
        // the new key untouched.
        newPrefs.edit().apply {
            if (uidFromOldPrefs != null) {
                putString("PreferencesUidProvider.uid", uidFromOldPrefs)
            }
            if (appTokenFromOldPrefs != null) {
                putString("EnvironmentInfo.appToken", appTokenFromOldPrefs)
            }
            apply()
        }

        oldPrefs.edit().apply {
            remove("PreferencesUidProvider.uid")
            remove("o7appToken")
            apply()
        }
    }
}
