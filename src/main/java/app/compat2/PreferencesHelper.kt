package app.compat2

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Helper for SharedPreferences access
 */
object PreferencesHelper {
    private val migrated = AtomicBoolean(false)

    /**
     * Get the app's default SharedPreferences (context.getPackageName() + "_preferences")
     */
    @JvmStatic
    fun getPackagePrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Get the fixed "prefs" file and run a one-time cleanup that removes "adJsonString".
     */
    @JvmStatic
    fun getLegacyPrefs(context: Context): SharedPreferences {
        val p = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        // compareAndSet lets only the first caller in the process run the cleanup, even when
        // threads race.
        if (migrated.compareAndSet(false, true)) {
            // Idempotent cleanup; harmless if key absent
            if (p.contains("adJsonString")) {
                // apply() writes asynchronously, so the removal is not awaited before the prefs
                // are returned.
                p.edit().remove("adJsonString").apply()
            }
        }
        return p
    }
}
