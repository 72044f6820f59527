package app.permissions.external

import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal const val PREFERENCES_KEY = "ExternalPermissions.permissionsRequested"

class ExternalPermissionsRepository(
    internal val storageDispatcher: CoroutineDispatcher,
    internal val preferences: Provider<SharedPreferences>
) {

    /**
     * Merges the given permissions into the stored set rather than replacing it, so earlier
     * entries are kept.
     */
    suspend fun savePermissionsRequested(permissions: Set<String>) {
        withContext(storageDispatcher) {
            val prefs = preferences.get()

            // Reads the current set just before the edit so the union is built from the latest
            // stored value.
            val oldPermissions = GetRequestedPermissions(this@ExternalPermissionsRepository).invoke()
            prefs.edit {
                // Copies into a new HashSet before adding, leaving the set returned by
                // getStringSet unmodified.
                putStringSet(PREFERENCES_KEY, HashSet(oldPermissions).apply { addAll(permissions) })
            }
        }
    }
}
