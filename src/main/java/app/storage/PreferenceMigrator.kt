/*
 * Moves the listed preferences from one SharedPreferences store to another and keeps each value's
 * type. The caller supplies each key and the class name of its stored value. Only keys present in
 * the source are acted on.
 */
package app.storage

import android.content.SharedPreferences
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SpecificSharedPreference

class PreferenceMigrator {
    fun migrate(
        specificSharedPreferences: List<SpecificSharedPreference>,
        sharedPreferencesToRemoveFrom: SharedPreferences,
        sharedPreferencesToMigrateTo: SharedPreferences
    ) {
        // Both editors are reused across the whole loop, so each apply writes everything staged so
        // far in that editor.
        val removableEditor = sharedPreferencesToRemoveFrom.edit()
        val insertableEditor = sharedPreferencesToMigrateTo.edit()
        for (specificSharedPreference in specificSharedPreferences) {
            // Keys absent from the source are skipped, so the -1, null and false defaults below
            // are never written for them.
            if (sharedPreferencesToRemoveFrom.contains(specificSharedPreference.key)) {
                // Matching uses the boxed class name, such as "java.lang.Integer"; if the stored
                // value has another type, the getter throws ClassCastException.
                when (specificSharedPreference.valueClass) {
                    Integer::class.java.name ->
                        insertableEditor.putInt(
                            specificSharedPreference.key,
                            sharedPreferencesToRemoveFrom.getInt(specificSharedPreference.key, -1)
                        )
                    String::class.java.name ->
                        insertableEditor.putString(
                            specificSharedPreference.key,
                            sharedPreferencesToRemoveFrom.getString(specificSharedPreference.key, null)
                        )
                    java.lang.Float::class.java.name ->
                        insertableEditor.putFloat(
                            specificSharedPreference.key,
                            sharedPreferencesToRemoveFrom.getFloat(specificSharedPreference.key, -1f)
                        )
                    java.lang.Boolean::class.java.name ->
                        insertableEditor.putBoolean(
                            specificSharedPreference.key,
                            sharedPreferencesToRemoveFrom.getBoolean(specificSharedPreference.key, false)
                        )
                    java.lang.Long::class.java.name ->
                        insertableEditor.putLong(
                            specificSharedPreference.key,
                            sharedPreferencesToRemoveFrom.getLong(specificSharedPreference.key, -1L)
                        )
                }
                // The key is removed even when valueClass matches none of the five names, and then
                // its value is not written to the target.
                removableEditor.remove(specificSharedPreference.key).apply()
                insertableEditor.apply()
            }
        }
    }
}
