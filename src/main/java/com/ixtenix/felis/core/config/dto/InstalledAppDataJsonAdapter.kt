/*
 * Converts InstalledAppData to and from JSON under the keys "id" and "b". fromJson walks the
 * object once, matching each key against options and handing its value to a string adapter
 * obtained from the Moshi instance, then builds the object after the closing brace. toJson writes
 * both keys back in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InstalledAppDataJsonAdapter(moshi: Moshi) : JsonAdapter<InstalledAppData>() {

  /**
   * Order matters: selectName returns a key's index in this list, so 0 is "id" and 1 is "b" in the
   * when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "b"
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, emptySet(), "buildName")

  override fun fromJson(reader: JsonReader): InstalledAppData {
    reader.beginObject()

    var id: String? = null
    var buildName: String? = null
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped along with their value; a repeated key overwrites the
      // earlier value.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> buildName = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()

    // A null id here means the key never appeared, because a present null already threw inside the
    // loop.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    return InstalledAppData(
        id = id,
        buildName = buildName
    )
  }

  override fun toJson(writer: JsonWriter, value: InstalledAppData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("b")
    nullableStringAdapter.toJson(writer, value.buildName)
    writer.endObject()
  }
  override fun toString(): String {
    val sb = StringBuilder(39)
    sb.append("GeneratedJsonAdapter(").append("InstalledAppData").append(')')
    return sb.toString()
  }
}
