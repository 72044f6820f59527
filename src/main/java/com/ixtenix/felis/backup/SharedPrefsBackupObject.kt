/*
 * Names a shared-preferences file to back up, with an optional list of keys.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SharedPrefsBackupObject(
        @field:Json val originName: String,
        @field:Json val preferenceKeys: List<String>?
)
