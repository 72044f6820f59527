/*
 * Converts ConnectivityTestData to and from a JSON object with one required key, us, whose value
 * is an array of strings. Unknown keys are skipped. A null or absent us throws.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.util.Objects

class ConnectivityTestDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConnectivityTestData>() {
  private val options = JsonReader.Options.of("us")

  /**
   * The parameterized List<String> type lets Moshi supply its list adapter, and an empty array
   * gives an empty list.
   */
  private val listAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "urls")

  override fun fromJson(reader: JsonReader): ConnectivityTestData {
    var urls: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If us appears more than once, the array read last is kept.
        0 -> urls = listAdapter.fromJson(reader) ?: throw unexpectedNull("urls", "us", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no us key, such as {}, fails here through missingProperty.
    return ConnectivityTestData(
        urls = urls ?: throw missingProperty("urls", "us", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ConnectivityTestData?) {
    // A null value throws instead of being written.
    val value_ = Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")!!
    writer.beginObject()
    writer.name("us")
    listAdapter.toJson(writer, value_.urls)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ConnectivityTestData)"
}
