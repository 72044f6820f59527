/*
 * Reads and writes Ext, whose single key "ps" holds an optional list of PopupSettings. Reading
 * records in a one-bit mask whether "ps" appeared. If it did, the ordinary constructor is called;
 * if not, a defaults constructor found by reflection and cached in constructorRef supplies the
 * declared default. Unknown keys are skipped, and writing always emits the "ps" name.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class ExtJsonAdapter(moshi: Moshi) : JsonAdapter<Ext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ps")

  /**
   * Built from a parameterized type so Moshi can resolve the PopupSettings element adapter despite
   * type erasure.
   */
  private val nullableListOfPopupSettingsAdapter: JsonAdapter<List<PopupSettings>?> =
      moshi.adapter<List<PopupSettings>?>(Types.newParameterizedType(List::class.java,
      PopupSettings::class.java), emptySet(), "popupSettings")

  @Volatile private var constructorRef: Constructor<Ext>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Ext)"

  override fun fromJson(reader: JsonReader): Ext {
    reader.beginObject()
    var popupSettings: List<PopupSettings>? = null
    // A set bit marks a defaulted property that was absent from the JSON
    var mask0 = -1
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          popupSettings = nullableListOfPopupSettingsAdapter.fromJson(reader)
          // Clears bit 0 even when the value is JSON null, so an explicit null is passed through
          // rather than replaced by the default.
          mask0 = mask0 and (1).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 0 cleared, meaning "ps" was present. An input such as {} leaves the mask
    // at -1 and takes the defaults path.
    return if (mask0 == -2) {
      Ext(
          popupSettings = popupSettings
      )
    } else {
      // The defaults constructor takes the list, the Int mask and a marker argument passed as
      // null. Concurrent first calls may each look it up before the cache is filled.
      val localConstructor: Constructor<Ext> = this.constructorRef ?:
          Ext::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          popupSettings,
          mask0,
          null
      )
    }
  }

  /**
   * A null list is written or dropped according to the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Ext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ps")
    nullableListOfPopupSettingsAdapter.toJson(writer, value_.popupSettings)
    writer.endObject()
  }
}
