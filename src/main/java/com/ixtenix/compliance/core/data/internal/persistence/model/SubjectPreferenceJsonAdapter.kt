/*
 * Reads and writes SubjectPreference as a JSON object with the keys "v", "t" and "r". Version and
 * timestamp are required: they are checked after the object ends, so an absent key fails with
 * missingProperty. Only result can take a default, and mask0 tracks whether it was read. When "r"
 * was read the primary constructor is used; otherwise a cached reflective constructor receives the
 * mask so the class default applies.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SubjectPreferenceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SubjectPreference>() {
  /**
   * selectName returns 0, 1 or 2 for these keys, matching version, timestamp and result in the
   * when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("v", "t", "r")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "result")

  @Volatile
  private var constructorRef: Constructor<SubjectPreference>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SubjectPreference").append(')') }

  public override fun fromJson(reader: JsonReader): SubjectPreference {
    var version: String? = null
    // Boxed so that null can mean the "t" key never appeared, which stays distinct from a read
    // value of 0.
    var timestamp: Long? = null
    var result: Map<String, Any>? = null
    // Bit 2 is cleared once the optional "r" property was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // Unlike the "r" branch, reading version or timestamp leaves the mask alone; their
        // presence is checked through null instead.
        0 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "v", reader)
        1 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "t", reader)
        2 -> {
          result = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // -5 is -1 with only bit 2 cleared. For example, {"v":"a","t":1} leaves mask0 at -1 and takes
    // the else branch, so result gets its default instead of null.
    if (mask0 == -5) {
      return SubjectPreference(
          version = version ?: throw Util.missingProperty("version", "v", reader),
          timestamp = timestamp ?: throw Util.missingProperty("timestamp", "t", reader),
          result = result
      )
    } else {
      // The synthetic constructor fills in the default for a missing result
      val localConstructor: Constructor<SubjectPreference> = this.constructorRef
          ?: SubjectPreference::class.java.getDeclaredConstructor(String::class.java,
          Long::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A missing version or timestamp still fails before the call, so the reflective path never
      // receives null for either of them.
      return localConstructor.newInstance(
          version ?: throw Util.missingProperty("version", "v", reader),
          timestamp ?: throw Util.missingProperty("timestamp", "t", reader),
          result,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SubjectPreference?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three keys are written; a null result is emitted as null or dropped, depending on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("v")
    stringAdapter.toJson(writer, value_.version)
    writer.name("t")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("r")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.result)
    writer.endObject()
  }
}
