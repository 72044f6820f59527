/*
 * Registers Android backup helpers from JSON definitions stored in the app's assets. onCreate
 * lists the backup asset folder and parses each file ending in _backup.json into a BackupObject.
 * For each definition it adds a file helper, a shared-preferences helper, or both, under keys
 * derived from origin names. Backup and restore then go through the inherited helper dispatch, but
 * only after a logger instance is found to exist.
 */
package com.ixtenix.felis.backup

import android.app.backup.BackupAgentHelper
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.app.backup.FileBackupHelper
import android.app.backup.SharedPreferencesBackupHelper
import android.os.ParcelFileDescriptor
import app.backup.FilteredSharedPrefsBackupHelper
import app.backup.RenamedFileBackupHelper
import com.squareup.moshi.Moshi
import okio.buffer
import okio.source
import app.provider2.LoggerHolder
import org.slf4j.Marker
import org.slf4j.MarkerFactory
import java.io.IOException
import java.util.Objects

class TalkingBackupAgent : BackupAgentHelper() {

    private val marker: Marker = MarkerFactory.getMarker("TalkingBackupAgent")

    // Lazily provides the serializer used to parse the backup definitions from assets
    private val moshi = lazy { Moshi.Builder().build() }

    override fun onCreate() {
        // If the listing is null, no helper is added. A definition whose JSON is null is dropped
        // by mapNotNull, while malformed JSON throws out of onCreate.
        assets.list("backup")?.filter {
            it.endsWith("_backup.json")
        }?.mapNotNull {
            moshi.value.adapter(BackupObject::class.java).fromJson(
                    assets.open("backup/$it").source().buffer())
        }?.forEach { backupObject ->
            val backupKey = buildBackupKey(backupObject)
            // When a definition names both a file and preferences, each helper gets its own key;
            // the file helper keys on its own originName.
            backupObject.localFile?.let { fileBackup ->
                if (fileBackup.renameTo == null) {
                    // The file helper takes the origin name unchanged; only keys and preference
                    // names get the package placeholder replaced.
                    addHelper(backupKey, FileBackupHelper(applicationContext, fileBackup.originName))
                } else {
                    addHelper(backupKey, RenamedFileBackupHelper(applicationContext, fileBackup.originName, fileBackup.renameTo))
                }
            }
            backupObject.sharedPreferences?.also { prefsObject ->
                val preferenceKeys = prefsObject.preferenceKeys
                // A null or empty key list backs up the whole preferences file; otherwise only the
                // listed keys go to the filtered helper.
                if (preferenceKeys.isNullOrEmpty()) {
                    // The key is built from a definition holding only the preferences entry, so it
                    // comes from the preferences originName, not the file's.
                    addHelper(buildBackupKey(BackupObject(sharedPreferences = prefsObject)), SharedPreferencesBackupHelper(applicationContext, prefsObject.originName
                            .replace("\${packageName}", packageName)))
                } else {
                    // The same preferences-derived key is passed both to register the helper and
                    // to the filtered helper itself.
                    addHelper(buildBackupKey(BackupObject(sharedPreferences = prefsObject)),
                            FilteredSharedPrefsBackupHelper(applicationContext, prefsObject.originName
                            .replace("\${packageName}", packageName),
                            buildBackupKey(BackupObject(sharedPreferences = prefsObject)),
                            preferenceKeys.toTypedArray()))
                }
            }
        }
    }

    private fun buildBackupKey(backupObject: BackupObject): String {
        val originName = backupObject.localFile?.originName
                ?: backupObject.sharedPreferences?.originName
                ?: throw NullPointerException("Backup object origin name not defined")
        // Example: with package name com.x, an originName of ${packageName}_prefs becomes
        // com.x_prefs_backupKey.
        return originName.replace("\${packageName}", packageName) + "_backupKey"
    }

    @Throws(IOException::class)
    override fun onBackup(oldState: ParcelFileDescriptor?, data: BackupDataOutput, newState: ParcelFileDescriptor) {
        // Throws a NullPointerException before any helper runs if no logger instance is available.
        Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        super.onBackup(oldState, data, newState)
    }

    @Throws(IOException::class)
    override fun onRestore(data: BackupDataInput, appVersionCode: Int, newState: ParcelFileDescriptor) {
        // Throws a NullPointerException before any helper restores data if no logger instance is
        // available.
        Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        super.onRestore(data, appVersionCode, newState)
    }
}
