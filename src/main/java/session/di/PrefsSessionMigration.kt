/*
 * Copies session values from the old "prefsEventTrackerDevel" file into newPrefs when the
 * migration callback reports oldVersion -1. Each long is copied under a "Session." key only when
 * present, with -1 as the absent marker. All writes go through one edit that is applied
 * asynchronously.
 */
package session.di

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.provider2.LoggerHolder
import app.support.PrefsMigrationCallback
import org.slf4j.MarkerFactory

class PrefsSessionMigration : PrefsMigrationCallback {

    override fun migrate(
        context: Context,
        newPrefs: SharedPreferences,
        oldVersion: Long,
        newVersion: Long
    ) {
        // Only oldVersion -1 is handled; any other version leaves newPrefs untouched.
        when (oldVersion.toLong()) {
            -1.toLong() -> {
                // Copy session values from the old preferences file.
                val prefs = context.getSharedPreferences("prefsEventTrackerDevel", Context.MODE_PRIVATE)
                // A stored value of exactly -1 cannot be told apart from a missing key, so it is
                // skipped.
                val oldSessionId = prefs.getLong("prefsSessionIdKey", -1)
                val oldSessionStart = prefs.getLong("prefsSessionStartKey", -1)
                val oldSessionEnd = prefs.getLong("prefsSessionEndKey", -1)

                newPrefs.edit(commit = false) {
                    if (oldSessionId != -1L) {
                        if (oldSessionId > 0) {
                            // Only looks up the logger and marker; no message is written.
                            LoggerHolder.getLogger()
                            MarkerFactory.getMarker("Session")
                            // The id is stored one lower, so old id 5 becomes Session.id 4; ids of
                            // zero or below are not copied.
                            putLong("Session.id", oldSessionId - 1)
                        }
                    }
                    if (oldSessionStart != -1L) {
                        LoggerHolder.getLogger()
                        MarkerFactory.getMarker("Session")
                        putLong("Session.start", oldSessionStart)
                    }
                    if (oldSessionEnd != -1L) {
                        LoggerHolder.getLogger()
                        MarkerFactory.getMarker("Session")
                        putLong("Session.end", oldSessionEnd)
                    }
                }
            }
        }
    }
}
