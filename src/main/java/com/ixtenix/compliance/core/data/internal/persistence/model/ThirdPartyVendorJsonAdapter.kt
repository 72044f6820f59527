/*
 * Reads and writes ThirdPartyVendor as a two-key JSON object through one shared string adapter,
 * with no defaults: both keys must be present and non-null.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ThirdPartyVendorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ThirdPartyVendor>() {
  /**
   * selectName returns 0 for "id" and 1 for "sGId", matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sGId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ThirdPartyVendor").append(')') }

  public override fun fromJson(reader: JsonReader): ThirdPartyVendor {
    var id: String? = null
    var sanGateId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Any other key is skipped together with its value, so extra fields in the JSON are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null fails at once with unexpectedNull, while an absent key is caught after
        // endObject by missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> sanGateId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sanGateId", "sGId",
            reader)
        else -> {
        }
      }
    }
    reader.endObject()
    return ThirdPartyVendor(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        sanGateId = sanGateId ?: throw Util.missingProperty("sanGateId", "sGId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ThirdPartyVendor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes both keys in the same order as options; a null value has already been rejected above.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("sGId")
    stringAdapter.toJson(writer, value_.sanGateId)
    writer.endObject()
  }
}
