/*
 * Names a file to back up by originName, with an optional renameTo.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileBackupObject(@field:Json val originName: String, @field:Json val renameTo: String?)
