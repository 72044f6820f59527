/*
 * Tracks permission requests in two scopes. An in-memory per-session count is keyed by manifest
 * permission and emptied on every session event. A request count and a granted flag are persisted
 * in SharedPreferences. Persisted reads and writes run on storageDispatcher, and the preferences
 * are only fetched from the lazy holder at that point. The trailing one-line methods are other
 * names for the storage methods.
 */
package app.permissions

import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.permissions.Permission
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class PermissionRepository(
    session: Session,
    private val preferences: dagger.Lazy<SharedPreferences>,
    val storageDispatcher: CoroutineDispatcher
) {

    /**
     * Session counts by manifest permission string; an absent key reads as 0.
     */
    private val requestCounts = HashMap<String, Int>()

    init {
        session.addListenerSynchronized(object : Session.Listener {
            override fun onSessionEvent() {
                // Any session event drops every session count, so getSessionCount starts again
                // from 0.
                requestCounts.clear()
            }
        })
    }

    fun incrementSessionCount(permission: Permission) {
        val key = permission.manifestPermission

        val count = requestCounts[key] ?: 0

        requestCounts[key] = count + 1
    }

    suspend fun getSystemPermissionRequestCount(permission: Permission): Int {
        return withContext(storageDispatcher) {
            preferences.get().getInt(permission.requestCountKey(), 0)
        }
    }

    suspend fun increaseSystemPermissionRequestCount(permission: Permission) {
        withContext(storageDispatcher) {
            val key = permission.requestCountKey()
            val preferences = preferences.get()
            // Read then write: a stored 2 becomes 3, and an absent key counts as 0, so the first
            // call stores 1.
            val requestCount = preferences.getInt(key, 0)
            preferences.edit { putInt(key, requestCount + 1) }
        }
    }

    suspend fun isSystemPermissionGranted(permission: Permission): Boolean {
        return withContext(storageDispatcher) {
            val preferences = preferences.get()
            preferences.getBoolean(permission.grantedKey(), false)
        }
    }

    suspend fun resetAllCounts(permission: Permission) {
        withContext(storageDispatcher) {
            // Clears both the session count and the persisted request count; the granted flag is
            // left as it was.
            requestCounts.remove(permission.manifestPermission)
            preferences.get().edit { remove(permission.requestCountKey()) }
        }
    }

    suspend fun setSystemPermissionGranted(permission: Permission, granted: Boolean) {
        withContext(storageDispatcher) {
            preferences.get().edit { putBoolean(permission.grantedKey(), granted) }
        }
    }

    // The forms PermissionRequesterImpl calls (the request-count ones inside withContext(storageDispatcher)).
    fun getSessionCount(permission: Permission): Int = requestCounts[permission.manifestPermission] ?: 0
    suspend fun getRequestCount(permission: Permission): Int = getSystemPermissionRequestCount(permission)
    suspend fun incrementRequestCount(permission: Permission) = increaseSystemPermissionRequestCount(permission)
    suspend fun isGrantedBySystemPermissionDialog(permission: Permission): Boolean = isSystemPermissionGranted(permission)
    suspend fun resetRequestCount(permission: Permission) = resetAllCounts(permission)
}
