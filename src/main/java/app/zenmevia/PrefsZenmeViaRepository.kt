/*
 * Saves the last ad show time in SharedPreferences under one fixed key.
 */
package app.zenmevia

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * dagger.Lazy defers getting the preferences until the first write.
 */
internal class PrefsZenmeViaRepository(private val prefsProvider: dagger.Lazy<SharedPreferences>) :
    ZenmeViaRepository {

    override fun setLastShowTime(now: Long) {
        // The androidx edit block applies the change asynchronously by default rather than
        // committing it.
        prefsProvider.get().edit {
            putLong(PREF_LAST_SHOW_TIME, now)
        }
    }

    companion object {
        private const val PREF_LAST_SHOW_TIME = "ZenmeVia.lastShowTime"
    }
}
