/*
 * Copies the videoCount int from the old AppsFlyerPref preferences into the new preferences, then
 * empties the old file.
 */
package app.analytics3

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.provider2.LoggerHolder
import app.support.PrefsMigrationCallback
import org.slf4j.MarkerFactory

class AppsFlyerPrefsMigration : PrefsMigrationCallback {
    override fun migrate(
        context: Context,
        newPrefs: SharedPreferences,
        oldVideoViews: Long,
        oldVideoAdViews: Long,
    ) {
        val oldPrefs =
            context.getSharedPreferences("AppsFlyerPref", Context.MODE_PRIVATE)

        val oldCount = oldPrefs.getInt("videoCount", 0)

        // A value already present in the new preferences wins, and a zero or missing old count is
        // not copied.
        if (!newPrefs.contains("videoCount") && oldCount > 0) {
            newPrefs.edit {
                LoggerHolder.loggerInstance.debug(MarkerFactory.getMarker("UID"), "Migrating videoCount")
                putInt("videoCount", oldCount)
            }
        }

        // Cleared on every run, even when nothing was copied, so a later run reads a count of 0
        // and copies nothing.
        oldPrefs.edit { clear() }
    }
}
