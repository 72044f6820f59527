/*
 * Reads and writes the UID under one SharedPreferences key, fetching the preferences from the
 * Provider on every call.
 */
package app.uid

import android.content.SharedPreferences
import javax.inject.Provider
import app.provider2.LoggerHolder
import org.slf4j.MarkerFactory

/**
 * Manages the storage of UID in Shared Preferences.
 */
internal class PreferencesUidStore(private val preferences: Provider<SharedPreferences>) {

    private val logger = LoggerHolder.loggerInstance

    fun getStoredUid(): String? {
        val uid = preferences.get().getString(KEY_UID, null)
        if (uid != null) {
            MarkerFactory.getMarker("UID")
        }
        return uid
    }

    fun saveUid(uid: String) {
        // apply writes to disk asynchronously, but a later getStoredUid sees the new value at
        // once.
        with(preferences.get().edit()) {
            putString(KEY_UID, uid)
            apply()
            MarkerFactory.getMarker("UID")
        }
    }

    companion object {
        private const val KEY_UID = "PreferencesUidProvider.uid"
    }

}
