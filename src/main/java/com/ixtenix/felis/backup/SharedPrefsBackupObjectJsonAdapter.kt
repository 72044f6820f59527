/*
 * Converts SharedPrefsBackupObject to and from JSON, reading originName and preferenceKeys by name
 * in any order and skipping unknown names with their values. originName must be present and
 * non-null. preferenceKeys may be absent, null, or a list of strings parsed by a nested list
 * adapter. toJson writes both names in a fixed order and rejects a null value.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SharedPrefsBackupObjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SharedPrefsBackupObject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("originName", "preferenceKeys")

  private val originNameAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "originName")

  /**
   * The parameterized type makes Moshi build an adapter for a list of strings rather than a raw
   * List, so its elements are read as strings.
   */
  private val preferenceKeysAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "preferenceKeys")

  override fun fromJson(reader: JsonReader): SharedPrefsBackupObject {
    reader.beginObject()
    var originName: String? = null
    var preferenceKeys: List<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here immediately; a missing key is caught only after the object
        // ends.
        0 -> originName = originNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originName",
            "originName", reader)
        1 -> preferenceKeys = preferenceKeysAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key is repeated in the input, its last value wins, because each read overwrites the
    // local.
    return SharedPrefsBackupObject(
        originName = originName ?: throw Util.missingProperty("originName", "originName", reader),
        preferenceKeys = preferenceKeys
    )
  }

  override fun toJson(writer: JsonWriter, value: SharedPrefsBackupObject?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("originName")
    originNameAdapter.toJson(writer, value.originName)
    writer.name("preferenceKeys")
    preferenceKeysAdapter.toJson(writer, value.preferenceKeys)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SharedPrefsBackupObject").append(')') }
}
