/*
 * Converts DeviceInfoData to and from a JSON object keyed "dOI", "dNs", "sBEs" and "aWD". Each
 * value is handed to a nested adapter obtained from the Moshi instance at construction. Reading
 * collects the four values and notes in a bit mask which defaulted properties appeared. It then
 * builds the object either directly or through a defaults constructor found by reflection and
 * cached after first use. Writing emits all four keys in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class DeviceInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfoData>() {
  /**
   * The index of each name here is what selectName returns, so the when branches 0 to 3 must stay
   * in the same order as these names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dOI", "dNs", "sBEs", "aWD")

  private val nullableDisplayObstructionsInfoDataAdapter:
      JsonAdapter<DisplayObstructionsInfoData?> = moshi.adapter<DisplayObstructionsInfoData?>(
      DisplayObstructionsInfoData::class.java, emptySet(), "displayObstructionsInfo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "disableNotifications")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "batchBigQueryEvents")

  private val nullableAnrWatchDogDataAdapter: JsonAdapter<AnrWatchDogData?> =
      moshi.adapter<AnrWatchDogData?>(AnrWatchDogData::class.java, emptySet(), "anrWatchDog")

  /**
   * Cached defaults constructor; it stays null until some input lacks a defaulted key.
   */
  @Volatile private var constructorRef: Constructor<DeviceInfoData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DeviceInfoData)"

  override fun fromJson(reader: JsonReader): DeviceInfoData {
    reader.beginObject()
    var displayObstructionsInfo: DisplayObstructionsInfoData? = null
    var disableNotifications: String? = null
    var batchBigQueryEvents: Boolean? = null
    var anrWatchDog: AnrWatchDogData? = null
    // A set bit marks a defaulted property that was absent from the JSON
    var mask0 = -1
    while(reader.hasNext()) {
      // Unknown keys give -1 and are skipped along with their values; a repeated key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          displayObstructionsInfo = nullableDisplayObstructionsInfoDataAdapter.fromJson(reader)
          // Clears bit 0, the parameter position of displayObstructionsInfo. An explicit JSON null
          // also clears it, so null is passed rather than the default.
          mask0 = mask0 and (1).inv()
        }
        1 -> {
          // This parameter has no default, so it gets no mask bit; when the key is absent, null is
          // passed.
          disableNotifications = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          batchBigQueryEvents = nullableBooleanAdapter.fromJson(reader)
        }
        3 -> {
          anrWatchDog = nullableAnrWatchDogDataAdapter.fromJson(reader)
          // Clears bit 3, matching anrWatchDog's position as the fourth parameter.
          mask0 = mask0 and (8).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -10 is -1 with bits 0 and 3 cleared, meaning both defaulted keys were present, so the
    // ordinary constructor is enough. For example, with only "aWD" present the mask is -9 and the
    // defaults path runs.
    return if (mask0 == -10) {
      DeviceInfoData(
          displayObstructionsInfo = displayObstructionsInfo,
          disableNotifications = disableNotifications,
          batchBigQueryEvents = batchBigQueryEvents,
          anrWatchDog = anrWatchDog
      )
    } else {
      // The defaults constructor takes the four values, the Int mask and a marker argument passed
      // as null. Each bit still set in the mask makes it use the declared default for that
      // parameter.
      val localConstructor: Constructor<DeviceInfoData> = this.constructorRef ?:
          DeviceInfoData::class.java.getDeclaredConstructor(DisplayObstructionsInfoData::class.java,
          String::class.java, Boolean::class.javaObjectType, AnrWatchDogData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          displayObstructionsInfo,
          disableNotifications,
          batchBigQueryEvents,
          anrWatchDog,
          mask0,
          null
      )
    }
  }

  /**
   * Null values are written or dropped according to the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: DeviceInfoData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dOI")
    nullableDisplayObstructionsInfoDataAdapter.toJson(writer, value_.displayObstructionsInfo)
    writer.name("dNs")
    nullableStringAdapter.toJson(writer, value_.disableNotifications)
    writer.name("sBEs")
    nullableBooleanAdapter.toJson(writer, value_.batchBigQueryEvents)
    writer.name("aWD")
    nullableAnrWatchDogDataAdapter.toJson(writer, value_.anrWatchDog)
    writer.endObject()
  }
}
