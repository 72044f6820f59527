/*
 * Converts NativePrivacyPolicyBannerData to and from a JSON object whose short keys "id", "t" and
 * "u" map to id, title and url. fromJson collects each key into a nullable local while scanning,
 * then requires all three before building the object. toJson writes the three keys in a fixed
 * order. One String adapter serves every field.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class NativePrivacyPolicyBannerDataJsonAdapter(moshi: Moshi) :
  JsonAdapter<NativePrivacyPolicyBannerData>() {
  /**
   * The index order is the contract with the when branches in fromJson: 0 is id, 1 is t and 2 is
   * u.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "t", "u")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  public override fun fromJson(reader: JsonReader): NativePrivacyPolicyBannerData {
    var id: String? = null
    var title: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // An explicit JSON null for a present key fails at once, naming both the property and
          // its JSON key. An absent key is caught only after endObject.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "t", reader)
          }
        }
        2 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "u", reader)
          }
        }
        -1 -> {
          // Keys outside the options table are dropped together with their whole value, so extra
          // fields in the payload do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":"x","t":"y"} gets through the loop and fails here on url, reported under
    // the key "u".
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (title == null) {
      throw Util.missingProperty("title", "t", reader)
    }
    if (url == null) {
      throw Util.missingProperty("url", "u", reader)
    }
    return NativePrivacyPolicyBannerData(
        id = id,
        title = title,
        url = url
    )
  }

  public override fun toJson(writer: JsonWriter, nativePrivacyPolicyBannerData:
      NativePrivacyPolicyBannerData?) {
    if (nativePrivacyPolicyBannerData == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, nativePrivacyPolicyBannerData.id)
    writer.name("t")
    stringAdapter.toJson(writer, nativePrivacyPolicyBannerData.title)
    writer.name("u")
    stringAdapter.toJson(writer, nativePrivacyPolicyBannerData.url)
    writer.endObject()
  }

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("NativePrivacyPolicyBannerData").append(')') }
}
