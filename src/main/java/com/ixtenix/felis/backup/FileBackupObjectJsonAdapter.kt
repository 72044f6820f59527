/*
 * Converts FileBackupObject to and from JSON, reading originName and renameTo by name in any order
 * and skipping unknown names with their values. originName is required: a JSON null fails as soon
 * as it is read, and a missing key fails once the object has ended. renameTo may be absent or
 * null.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FileBackupObjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileBackupObject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("originName", "renameTo")

  private val originNameAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "originName")

  private val renameToAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "renameTo")

  override fun fromJson(reader: JsonReader): FileBackupObject {
    reader.beginObject()
    var originName: String? = null
    var renameTo: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Fails here rather than storing null, and the error names the JSON key and the reader's
        // path.
        0 -> originName = originNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originName",
                "originName", reader)
        1 -> renameTo = renameToAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key is repeated in the input, its last value wins, because each read overwrites the
    // local.
    return FileBackupObject(
        originName = originName ?: throw Util.missingProperty("originName", "originName", reader),
        renameTo = renameTo
    )
  }

  /**
   * A null value is rejected outright, so callers that need to write nulls must use a nullSafe
   * wrapper.
   */
  override fun toJson(writer: JsonWriter, value: FileBackupObject?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("originName")
    originNameAdapter.toJson(writer, value.originName)
    writer.name("renameTo")
    renameToAdapter.toJson(writer, value.renameTo)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FileBackupObject").append(')') }
}
