/*
 * Persists remote config metadata in a private shared preferences file. The last update time, app
 * version code and crash flag are stored as single values, and the pending refresh reasons as a
 * JSON array of their serialized strings. The reasons are read and written while locked on this
 * instance, so update performs read, change and write as one step.
 */
package app.remoteconfig

import android.content.Context
import androidx.core.content.edit
import app.settings.CacheSource
import com.squareup.moshi.Types
import networking.JsonSerializer

class RemoteConfigMetadataStore(context: Context, private val jsonParser: JsonSerializer) : RemoteConfigMetadata {

    /**
     * The file is opened on first access, not at construction.
     */
    private val prefs by lazy {
        context.getSharedPreferences("remote_config_metadata", Context.MODE_PRIVATE)
    }

    override var lastUpdate: Long
        get() = prefs.getLong("lastUpdate", 0L)
        set(value) {
            prefs.edit().putLong("lastUpdate", value).apply()
        }

    override var versionCode: Long
        get() = prefs.getLong("versionCode", 0L)
        set(value) {
            prefs.edit().putLong("versionCode", value).apply()
        }

    override var appCrashed: Boolean
        get() = prefs.getBoolean("appCrashed", false)
        set(value) {
            prefs.edit().putBoolean("appCrashed", value).apply()
        }

    override fun clear() {
        // Removes every key, pending reasons included, so the getters fall back to 0, 0, false and
        // an empty list.
        prefs.edit().clear().apply()
    }

    override val pendingRefreshReasons: List<CacheSource>
        get() {
            return synchronized(this) {
                val string = prefs.getString("pendingRefreshReasons", null) ?: return emptyList()
                val type = Types.newParameterizedType(List::class.java, String::class.java)
                val origins = jsonParser.fromJsonType<List<String>?>(type, string)
                // Each stored string maps to the CacheSource with an equal serializedValue, and
                // first throws when none matches.
                origins?.map { origin -> CacheSource.entries.first { it.serializedValue == origin } }.orEmpty()
            }
        }

    override fun update(operation: MutableList<CacheSource>.() -> Unit) {
        synchronized(this) {
            // The lock is reentrant, so the getter and savePendingRefreshReasons can take it again
            // inside this block.
            val reasons = pendingRefreshReasons.toMutableList()
            reasons.apply(operation)
            savePendingRefreshReasons(reasons)
        }
    }

    private fun savePendingRefreshReasons(value: List<CacheSource>) {
        synchronized(this) {
            val refreshReasons = value.map { it.serializedValue }
            val type = Types.newParameterizedType(List::class.java, String::class.java)
            val jsonResult = jsonParser.toJsonType(type, refreshReasons)
            prefs.edit { putString("pendingRefreshReasons", jsonResult) }
        }
    }
}
