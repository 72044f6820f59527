package com.ixtenix.felis.core.config.dto

import moshi.JsonAdapter
import moshi.JsonReader
import moshi.JsonWriter
import moshi.Moshi

import moshiutil.Util

public class DisplayObstructionDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<DisplayObstructionData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("r", "t")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "rectangle")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "transparent")

  override fun toString(): String = "GeneratedJsonAdapter(DisplayObstructionData)"

  override fun fromJson(reader: JsonReader): DisplayObstructionData {
    reader.c()
    var rectangle: String? = null
    var transparent: Boolean? = null
    while(reader.g()) {
      when (reader.e0(options)) {
        0 -> {
          // An explicit JSON null is rejected here, not turned into null.
          rectangle = stringAdapter.fromJson(reader)
              ?: throw Util.o("rectangle", "r", reader)
        }
        1 -> {
          transparent = booleanAdapter.fromJson(reader)
              ?: throw Util.o("transparent", "t", reader)
        }
        -1 -> {
          // Unrecognised keys are skipped so new server fields do not break parsing.
          reader.h0()
          reader.i0()
        }
      }
    }
    reader.e()
    // Missing keys are reported after the whole object is consumed, naming both the Kotlin and the
    // JSON name.
    return DisplayObstructionData(
        rectangle = rectangle ?: throw Util.h("rectangle", "r", reader),
        transparent = transparent ?: throw Util.h("transparent", "t", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DisplayObstructionData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.w("r")
    stringAdapter.toJson(writer, value_.rectangle)
    writer.w("t")
    booleanAdapter.toJson(writer, value_.transparent)
    writer.f()
  }
}
