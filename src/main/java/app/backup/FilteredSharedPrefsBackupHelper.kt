/*
 * Backup writes one JSON object keyed by preference name, with each value wrapped together with a
 * type tag. Restore reads the same shape back into the same file through one editor. The tags let
 * restore call the matching typed put, since a JSON number alone cannot tell an int from a long.
 */
package app.backup

import android.app.backup.BackupDataInputStream
import android.app.backup.BackupDataOutput
import android.app.backup.BackupHelper
import android.content.Context
import android.os.ParcelFileDescriptor
import org.json.JSONArray
import org.json.JSONObject

/**
 * Backs up only the listed [keys] of the preferences file [prefsName], as one entity [backupKey]
 * holding each value with its type, and restores them into the same file.
 */
class FilteredSharedPrefsBackupHelper(
    private val context: Context,
    private val prefsName: String,
    private val backupKey: String,
    private val keys: Array<String>,
) : BackupHelper {

    override fun performBackup(oldState: ParcelFileDescriptor?, data: BackupDataOutput, newState: ParcelFileDescriptor?) {
        val values = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).all
        val json = JSONObject()
        for (key in keys) {
            // Keys absent from the preferences are left out of the JSON, and restore then skips
            // them, leaving any current value alone.
            val value = values[key] ?: continue
            val type = when (value) {
                is Boolean -> "boolean"
                is Int -> "int"
                is Long -> "long"
                is Float -> "float"
                is Set<*> -> "set"
                else -> "string"
            }
            // A string set becomes a JSON array of its members; a float is written as a JSON
            // number and read back as a double.
            json.put(key, JSONObject().put("type", type).put("value", if (value is Set<*>) JSONArray(value) else value))
        }
        // The whole selection is a single entity, and no state is compared, so it is rewritten in
        // full on every backup.
        val bytes = json.toString().toByteArray()
        data.writeEntityHeader(backupKey, bytes.size)
        data.writeEntityData(bytes, bytes.size)
    }

    override fun restoreEntity(data: BackupDataInputStream) {
        if (data.key != backupKey) return
        val bytes = ByteArray(data.size())
        var read = 0
        // read may return fewer bytes than asked for, so this loops until the buffer is full or
        // the stream ends.
        while (read < bytes.size) {
            val n = data.read(bytes, read, bytes.size - read)
            if (n < 0) break
            read += n
        }
        // If the stream ended early, only the bytes read are parsed; malformed JSON throws here,
        // before any key is put.
        val json = JSONObject(String(bytes, 0, read))
        val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
        for (key in keys) {
            val entry = json.optJSONObject(key) ?: continue
            when (entry.getString("type")) {
                "boolean" -> editor.putBoolean(key, entry.getBoolean("value"))
                "int" -> editor.putInt(key, entry.getInt("value"))
                "long" -> editor.putLong(key, entry.getLong("value"))
                "float" -> editor.putFloat(key, entry.getDouble("value").toFloat())
                "set" -> {
                    val array = entry.getJSONArray("value")
                    editor.putStringSet(key, (0 until array.length()).map { array.getString(it) }.toSet())
                }
                else -> editor.putString(key, entry.getString("value"))
            }
        }
        // apply stores all restored keys in one asynchronous write.
        editor.apply()
    }

    override fun writeNewStateDescription(newState: ParcelFileDescriptor?) {}
}
