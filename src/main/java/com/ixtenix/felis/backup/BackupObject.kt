/*
 * Describes one backup definition: an optional file entry and an optional shared-preferences
 * entry, each null by default.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BackupObject(
        @field:Json val localFile: FileBackupObject? = null,
        @field:Json val sharedPreferences: SharedPrefsBackupObject? = null
)
