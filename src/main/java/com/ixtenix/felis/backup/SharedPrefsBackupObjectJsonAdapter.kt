package com.ixtenix.felis.backup

import gj.JsonAdapter
import gj.JsonReader
import gj.JsonWriter
import gj.Moshi
import gj.Types
import hj.Util

class SharedPrefsBackupObjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SharedPrefsBackupObject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("originName", "preferenceKeys")

  private val originNameAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "originName")

  private val preferenceKeysAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.e(List::class.java, String::class.java), emptySet(), "preferenceKeys")

  override fun fromJson(reader: JsonReader): SharedPrefsBackupObject {
    reader.c()
    var originName: String? = null
    var preferenceKeys: List<String>? = null
    while (reader.g()) {
      when (reader.e0(options)) {
        // Explicit null for originName is rejected while reading the field.
        0 -> originName = originNameAdapter.fromJson(reader) ?: throw Util.o("originName",
            "originName", reader)
        // Null or absent preferenceKeys stays null rather than an empty list.
        1 -> preferenceKeys = preferenceKeysAdapter.fromJson(reader)
        -1 -> {
          reader.h0()
          reader.i0()
        }
      }
    }
    reader.e()
    // Absent originName is rejected only after the object is fully read.
    return SharedPrefsBackupObject(
        originName = originName ?: throw Util.h("originName", "originName", reader),
        preferenceKeys = preferenceKeys
    )
  }

  override fun toJson(writer: JsonWriter, value: SharedPrefsBackupObject?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.w("originName")
    originNameAdapter.toJson(writer, value.originName)
    writer.w("preferenceKeys")
    preferenceKeysAdapter.toJson(writer, value.preferenceKeys)
    writer.f()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SharedPrefsBackupObject").append(')') }
}
