/*
 * Maps PopupSettings to and from JSON under the twelve abbreviated keys in options. fromJson
 * collects values into locals and records in mask0 whether the single defaulted property,
 * validTransitionList, was present. That mask then picks between a plain constructor call and a
 * reflective call to the Kotlin defaults constructor, whose lookup is cached in constructorRef.
 * toJson visits every property in declaration order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PopupSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<PopupSettings>() {
  /**
   * The index order must match the when branches in fromJson. sTSIds sits at index 11, which is
   * also the bit that fromJson clears in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fSSD", "fSSSC", "pSSD",
      "pLSSD", "sSSD", "sLSSD", "dC", "fSC", "aUC", "lSSSC", "sTSIds")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The adapter is typed Int?, so fromJson stores whatever it returns without a null check. No
   * value is range-checked.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "firstStartSilenceDuration")

  private val nullableListOfTransitionAdapter: JsonAdapter<List<Transition>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Transition::class.java), emptySet(),
      "validTransitionList")

  @Volatile
  private var constructorRef: Constructor<PopupSettings>? = null

  public override fun fromJson(reader: JsonReader): PopupSettings {
    var id: String? = null
    var firstStartSilenceDuration: Int? = null
    var firstStartSilenceSessionCount: Int? = null
    var prepareSessionSilenceDuration: Int? = null
    var prepareLastShowSilenceDuration: Int? = null
    var showSessionSilenceDuration: Int? = null
    var showLastShowSilenceDuration: Int? = null
    var dailyCap: Int? = null
    var firstStartCap: Int? = null
    var appUpdateCap: Int? = null
    var lastShowSilenceSessionCount: Int? = null
    var validTransitionList: List<Transition>? = null
    // Starts with all 32 bits set, meaning every defaulted parameter takes its default. Only bit
    // 11 is ever cleared, for validTransitionList.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // Among all the properties, only id rejects an explicit JSON null.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          // The Int values need no presence tracking, because an absent key leaves the local null,
          // the same result as a JSON null.
          firstStartSilenceDuration = nullableIntAdapter.fromJson(reader)
        }
        2 -> {
          firstStartSilenceSessionCount = nullableIntAdapter.fromJson(reader)
        }
        3 -> {
          prepareSessionSilenceDuration = nullableIntAdapter.fromJson(reader)
        }
        4 -> {
          prepareLastShowSilenceDuration = nullableIntAdapter.fromJson(reader)
        }
        5 -> {
          showSessionSilenceDuration = nullableIntAdapter.fromJson(reader)
        }
        6 -> {
          showLastShowSilenceDuration = nullableIntAdapter.fromJson(reader)
        }
        7 -> {
          dailyCap = nullableIntAdapter.fromJson(reader)
        }
        8 -> {
          firstStartCap = nullableIntAdapter.fromJson(reader)
        }
        9 -> {
          appUpdateCap = nullableIntAdapter.fromJson(reader)
        }
        10 -> {
          lastShowSilenceSessionCount = nullableIntAdapter.fromJson(reader)
        }
        11 -> {
          validTransitionList = nullableListOfTransitionAdapter.fromJson(reader)
          // Clearing bit 11 (0x800) marks the list as supplied even when its JSON value was null,
          // which turns mask0 from -1 into 0xfffff7ff.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":"a","sTSIds":[]} leaves mask0 at 0xfffff7ff and takes the direct call.
    // {"id":"a"} keeps mask0 at -1 and goes reflective, so the declared default of null is
    // applied.
    return if (mask0 == 0xfffff7ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PopupSettings(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          firstStartSilenceDuration = firstStartSilenceDuration,
          firstStartSilenceSessionCount = firstStartSilenceSessionCount,
          prepareSessionSilenceDuration = prepareSessionSilenceDuration,
          prepareLastShowSilenceDuration = prepareLastShowSilenceDuration,
          showSessionSilenceDuration = showSessionSilenceDuration,
          showLastShowSilenceDuration = showLastShowSilenceDuration,
          dailyCap = dailyCap,
          firstStartCap = firstStartCap,
          appUpdateCap = appUpdateCap,
          lastShowSilenceSessionCount = lastShowSilenceSessionCount,
          validTransitionList = validTransitionList
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PopupSettings> = this.constructorRef ?:
          PopupSettings::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments are the twelve properties, then mask0 so the constructor knows which
      // parameters to replace with defaults, then null for the marker parameter. A missing id
      // still throws before the call is made.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          firstStartSilenceDuration,
          firstStartSilenceSessionCount,
          prepareSessionSilenceDuration,
          prepareLastShowSilenceDuration,
          showSessionSilenceDuration,
          showLastShowSilenceDuration,
          dailyCap,
          firstStartCap,
          appUpdateCap,
          lastShowSilenceSessionCount,
          validTransitionList,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, popupSettings: PopupSettings?) {
    // A null PopupSettings is refused rather than written as a JSON null. Callers that need null
    // output must wrap the adapter as the message says.
    if (popupSettings == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, popupSettings.id)
    writer.name("fSSD")
    nullableIntAdapter.toJson(writer, popupSettings.firstStartSilenceDuration)
    writer.name("fSSSC")
    nullableIntAdapter.toJson(writer, popupSettings.firstStartSilenceSessionCount)
    writer.name("pSSD")
    nullableIntAdapter.toJson(writer, popupSettings.prepareSessionSilenceDuration)
    writer.name("pLSSD")
    nullableIntAdapter.toJson(writer, popupSettings.prepareLastShowSilenceDuration)
    writer.name("sSSD")
    nullableIntAdapter.toJson(writer, popupSettings.showSessionSilenceDuration)
    writer.name("sLSSD")
    nullableIntAdapter.toJson(writer, popupSettings.showLastShowSilenceDuration)
    writer.name("dC")
    nullableIntAdapter.toJson(writer, popupSettings.dailyCap)
    writer.name("fSC")
    nullableIntAdapter.toJson(writer, popupSettings.firstStartCap)
    writer.name("aUC")
    nullableIntAdapter.toJson(writer, popupSettings.appUpdateCap)
    writer.name("lSSSC")
    nullableIntAdapter.toJson(writer, popupSettings.lastShowSilenceSessionCount)
    writer.name("sTSIds")
    nullableListOfTransitionAdapter.toJson(writer, popupSettings.validTransitionList)
    writer.endObject()
  }

  /**
   * Returns a fixed label naming the adapted type. The 34 is only the builder's starting capacity.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PopupSettings").append(')') }
}
