/*
 * Declares a hook that receives the context, the preferences, and the old and new version numbers
 * for a preferences migration.
 */
package app.support

import android.content.Context
import android.content.SharedPreferences

interface PrefsMigrationCallback {
    fun migrate(context: Context, prefs: SharedPreferences, currentVersion: Long, newVersion: Long)
}
