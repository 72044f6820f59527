/*
 * Keeps the app instance ID under a single preferences key, reading the old value before
 * overwriting it so the caller gets back the previous ID.
 */
package app.analytics

import android.content.SharedPreferences
import dagger.Lazy

class SharedPrefsAppInstanceIdStore(val sharedPreferences: Lazy<SharedPreferences>) :
    AppInstanceIdStore {

    override fun replaceInstanceId(newInstanceId: String?): String? {
        val oldInstanceId = sharedPreferences.get().getString(INSTANCE_ID_KEY, null)
        // apply() writes asynchronously, and a null ID removes the key.
        sharedPreferences.get().edit().putString(INSTANCE_ID_KEY, newInstanceId).apply()
        return oldInstanceId
    }

    override fun getInstanceId(): String? {
        return sharedPreferences.get().getString(INSTANCE_ID_KEY, null)
    }

    companion object {
        private const val INSTANCE_ID_KEY = "firebaseAppInstanceId"
    }
}
