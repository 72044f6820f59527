/*
 * Converts AnrWatchDogData to and from JSON keyed t, a and mTLF, where only t is required.
 * fromJson records in a bit mask which optional keys it read, so that Kotlin's defaults apply to
 * the absent ones. When both are present it calls the primary constructor directly; otherwise it
 * calls the default-argument constructor through reflection.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnrWatchDogDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnrWatchDogData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("t", "a", "mTLF")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "threshold")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "action")

  private val listOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Integer::class.java), emptySet(), "memoryTrimLevelFilters")

  @Volatile
  private var constructorRef: Constructor<AnrWatchDogData>? = null

  override fun fromJson(reader: JsonReader): AnrWatchDogData {
    var threshold: Long? = null
    // This 0 is only a placeholder: when a is absent, its mask bit stays set and the constructor's
    // own default is used.
    var action: Int? = 0
    var memoryTrimLevelFilters: List<Int>? = null
    // All bits start set, meaning "use the default"; bit 1 stands for action and bit 2 for
    // memoryTrimLevelFilters.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> threshold = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("threshold",
            "t", reader)
        1 -> {
          action = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "a",
              reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          // An explicit null is accepted here and still clears the bit.
          memoryTrimLevelFilters = listOfIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF9 has every bit set except bits 1 and 2, so it means both optional keys were read.
    // {"t":500} leaves the mask at -1 and takes the reflective path.
    if (mask0 == 0xFFFFFFF9.toInt()) {
      return AnrWatchDogData(
          threshold = threshold ?: throw Util.missingProperty("threshold", "t", reader),
          action = action!!,
          memoryTrimLevelFilters = memoryTrimLevelFilters
      )
    }
    val localConstructor = constructorRef ?: AnrWatchDogData::class.java.getDeclaredConstructor(
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef =
        it }
    // The arguments follow the default-argument constructor's layout: the fields, then the mask,
    // then a null marker.
    return localConstructor.newInstance(
        threshold ?: throw Util.missingProperty("threshold", "t", reader),
        action,
        memoryTrimLevelFilters,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AnrWatchDogData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    longAdapter.toJson(writer, value_.threshold)
    writer.name("a")
    intAdapter.toJson(writer, value_.action)
    writer.name("mTLF")
    listOfIntAdapter.toJson(writer, value_.memoryTrimLevelFilters)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AnrWatchDogData)"
}
