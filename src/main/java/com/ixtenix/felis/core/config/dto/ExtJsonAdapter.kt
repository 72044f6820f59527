package com.ixtenix.felis.core.config.dto

import moshi.JsonAdapter
import moshi.JsonReader
import moshi.JsonWriter
import moshi.Moshi
import moshi.Types

import moshiutil.Util

import java.lang.reflect.Constructor

public class ExtJsonAdapter(moshi: Moshi) : JsonAdapter<Ext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ps")

  private val nullableListOfPopupSettingsAdapter: JsonAdapter<List<PopupSettings>?> =
      moshi.adapter<List<PopupSettings>?>(Types.newParameterizedType(List::class.java,
      PopupSettings::class.java), emptySet(), "popupSettings")

  @Volatile private var constructorRef: Constructor<Ext>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Ext)"

  override fun fromJson(reader: JsonReader): Ext {
    reader.c()
    var popupSettings: List<PopupSettings>? = null
    // A set bit marks a defaulted property that was absent from the JSON
    var mask0 = -1
    while(reader.g()) {
      when (reader.e0(options)) {
        0 -> {
          popupSettings = nullableListOfPopupSettingsAdapter.fromJson(reader)
          // Clearing bit 0 records that ps was present, even when its value was null.
          mask0 = mask0 and (1).inv()
        }
        -1 -> {
          reader.h0()
          reader.i0()
        }
      }
    }
    reader.e()
    // -2 means bit 0 was cleared, so ps was read and no default is needed.
    return if (mask0 == -2) {
      Ext(
          popupSettings = popupSettings
      )
    } else {
      // The defaults constructor is needed only when ps is absent and is cached after the first
      // lookup.
      val localConstructor: Constructor<Ext> = this.constructorRef ?:
          Ext::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.c).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          popupSettings,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Ext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.w("ps")
    nullableListOfPopupSettingsAdapter.toJson(writer, value_.popupSettings)
    writer.f()
  }
}
