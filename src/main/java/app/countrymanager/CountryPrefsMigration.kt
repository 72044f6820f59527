/*
 * Copies the user's country override from legacy preferences into the new store under the
 * repository key, then deletes the legacy key.
 */
package app.countrymanager

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.compat2.PreferencesHelper
import app.provider2.LoggerHolder
import app.support.PrefsMigrationCallback
import java.util.Objects
import org.slf4j.MarkerFactory

class CountryPrefsMigration() : PrefsMigrationCallback {
    override fun migrate(context: Context, newPrefs: SharedPreferences, oldVersion: Long, newVersion: Long) {
        val oldPrefs = PreferencesHelper.getLegacyPrefs(context)
        // Runs only when the legacy key exists; the version arguments are not consulted.
        if (oldPrefs.contains("ccUserOverride")) {
            val countryCode = oldPrefs.getString("ccUserOverride", null)
            // Resolves the logger and the CountryManager marker; no message is written here
            val logger = LoggerHolder.getLogger()
            MarkerFactory.getMarker("CountryManager")
            Objects.requireNonNull(logger)
            newPrefs.edit { putString(CountryManagerRepository.USER_COUNTRY_CODE_OVERRIDE, countryCode) }
            // Removal comes after the new write, so the value is copied before the old copy is
            // lost.
            oldPrefs.edit { remove("ccUserOverride") }
        }
    }
}
