/*
 * Converts IxbeNiaConfig to and from JSON with Moshi. fromJson matches each key against a fixed
 * names table and reads its value with a sub-adapter built once in the constructor. It also clears
 * one bit per key it reads. If every key was present it calls the normal constructor; otherwise it
 * passes the bit mask to Kotlin's synthetic defaults constructor, which is looked up by reflection
 * and cached in constructorRef. toJson writes all thirteen keys under the same names, so its
 * output reads back through fromJson.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class IxbeNiaConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IxbeNiaConfig>() {
  /**
   * A name's position in this table is both its branch number in fromJson's when and its bit in
   * mask0, so reordering it means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "showAdBanner", "showAdLabel",
      "offers", "connectedApps", "layoutSettings", "rewardEnabled", "rewardAmount",
      "rewardInterval", "impressionUrl", "boardingIconsSession", "boardingVideoUnitSession",
      "showVideoGallery")

  /**
   * This one adapter is shared by all five Boolean properties; the trailing name is only the field
   * name given to Moshi's lookup.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(),
      "enabled")

  /**
   * The parameterized List type makes Moshi supply a list adapter that decodes each element with
   * the Offer adapter; the next two fields do the same for their element types.
   */
  private val listOfOfferAdapter: JsonAdapter<List<Offer>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Offer::class.java), setOf(),
      "offers")

  private val listOfConnectedAppAdapter: JsonAdapter<List<ConnectedApp>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ConnectedApp::class.java), setOf(),
      "connectedApps")

  private val listOfLayoutSettingAdapter: JsonAdapter<List<LayoutSetting>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LayoutSetting::class.java),
      setOf(), "layoutSettings")

  /**
   * Shared by rewardAmount, boardingIconsSession and boardingVideoUnitSession.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(),
      "rewardAmount")

  /**
   * The boxed javaObjectType lets this adapter return null, so rewardInterval, unlike the
   * primitive Int properties, accepts an explicit JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "rewardInterval")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "impressionUrl")

  // Cached synthetic constructor that applies the Kotlin default values.
  @Volatile
  private var constructorRef: Constructor<IxbeNiaConfig>? = null

  /**
   * The 39 is only an initial buffer capacity; the result is GeneratedJsonAdapter(IxbeNiaConfig).
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("IxbeNiaConfig").append(')') }

  /**
   * Reads one JSON object. If a key appears twice, the last value wins. Unknown keys are skipped.
   * An explicit null for a non-nullable property throws instead of using the default.
   */
  override fun fromJson(reader: JsonReader): IxbeNiaConfig {
    // These starting values are placeholders, not the class defaults: enabled starts false though
    // its default is true. They reach the constructor only when the key is missing, and then the
    // set mask bit makes the constructor use the real default instead.
    var enabled: Boolean? = false
    var showAdBanner: Boolean? = false
    var showAdLabel: Boolean? = false
    var offers: List<Offer>? = null
    var connectedApps: List<ConnectedApp>? = null
    var layoutSettings: List<LayoutSetting>? = null
    var rewardEnabled: Boolean? = false
    var rewardAmount: Int? = 0
    // rewardInterval starts null, but its class default is 0; if the key is missing, bit 0x100
    // stays set and the synthetic constructor supplies 0.
    var rewardInterval: Int? = null
    var impressionUrl: String? = null
    var boardingIconsSession: Int? = 0
    var boardingVideoUnitSession: Int? = 0
    var showVideoGallery: Boolean? = false
    // Each cleared bit marks a property that was read from the JSON.
    var mask0 = -1
    // Throws if the next token is not the start of an object, for example a top-level array or
    // null.
    reader.beginObject()
    while(reader.hasNext()) {
      // selectName returns the index of the matching name in options, or -1 for any other name.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null here throws a JsonDataException naming the property and reader path,
          // rather than falling back to the default true.
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
          // Clears bit 0; if enabled is the only key read, mask0 goes from -1 (0xFFFFFFFF) to -2
          // (0xFFFFFFFE).
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          showAdBanner = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showAdBanner",
              "showAdBanner", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          showAdLabel = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showAdLabel",
              "showAdLabel", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          offers = listOfOfferAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offers",
              "offers", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          connectedApps = listOfConnectedAppAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("connectedApps", "connectedApps", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          layoutSettings = listOfLayoutSettingAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("layoutSettings", "layoutSettings", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          rewardEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewardEnabled",
              "rewardEnabled", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          rewardAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewardAmount",
              "rewardAmount", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          // There is no null check here, so {"rewardInterval": null} stores null and still clears
          // bit 0x100; the explicit null overrides the default 0.
          rewardInterval = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          // Same as rewardInterval: an explicit null is kept and clears bit 0x200, and a missing
          // key leaves the default null.
          impressionUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          boardingIconsSession = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("boardingIconsSession", "boardingIconsSession", reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          boardingVideoUnitSession = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("boardingVideoUnitSession", "boardingVideoUnitSession", reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          showVideoGallery = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showVideoGallery",
              "showVideoGallery", reader)
          mask0 = mask0 and 0x1000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value unread, so skipValue is needed to move past the
          // value, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so the reader is left after this object for the caller.
    reader.endObject()
    // 0xffffe000 is -1 with its low 13 bits cleared, so it matches only when all 13 keys were
    // read. A JSON object missing only showVideoGallery leaves bit 0x1000 set, giving 0xfffff000,
    // and takes the defaults branch.
    if (mask0 == 0xffffe000.toInt()) {
      // All properties were present, so no defaults are needed.
      return IxbeNiaConfig(
          enabled = enabled as Boolean,
          showAdBanner = showAdBanner as Boolean,
          showAdLabel = showAdLabel as Boolean,
          offers = offers as List<Offer>,
          connectedApps = connectedApps as List<ConnectedApp>,
          layoutSettings = layoutSettings as List<LayoutSetting>,
          rewardEnabled = rewardEnabled as Boolean,
          rewardAmount = rewardAmount as Int,
          rewardInterval = rewardInterval,
          impressionUrl = impressionUrl,
          boardingIconsSession = boardingIconsSession as Int,
          boardingVideoUnitSession = boardingVideoUnitSession as Int,
          showVideoGallery = showVideoGallery as Boolean
      )
    } else {
      // The synthetic constructor takes the 13 property types, then an Int mask in which each set
      // bit makes that parameter take its default, then a marker passed as null. The reflective
      // lookup runs only while constructorRef is still empty.
      val localConstructor: Constructor<IxbeNiaConfig> = this.constructorRef ?:
          IxbeNiaConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java,
          List::class.java, List::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Argument order must match the parameter types above and the declared order of
      // IxbeNiaConfig's properties.
      return localConstructor.newInstance(
          enabled,
          showAdBanner,
          showAdLabel,
          offers,
          connectedApps,
          layoutSettings,
          rewardEnabled,
          rewardAmount,
          rewardInterval,
          impressionUrl,
          boardingIconsSession,
          boardingVideoUnitSession,
          showVideoGallery,
          mask0,
          null
      )
    }
  }

  /**
   * Writing a null config throws; callers that need nulls must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: IxbeNiaConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("showAdBanner")
    booleanAdapter.toJson(writer, value_.showAdBanner)
    writer.name("showAdLabel")
    booleanAdapter.toJson(writer, value_.showAdLabel)
    writer.name("offers")
    listOfOfferAdapter.toJson(writer, value_.offers)
    writer.name("connectedApps")
    listOfConnectedAppAdapter.toJson(writer, value_.connectedApps)
    writer.name("layoutSettings")
    listOfLayoutSettingAdapter.toJson(writer, value_.layoutSettings)
    writer.name("rewardEnabled")
    booleanAdapter.toJson(writer, value_.rewardEnabled)
    writer.name("rewardAmount")
    intAdapter.toJson(writer, value_.rewardAmount)
    writer.name("rewardInterval")
    // A null rewardInterval or impressionUrl is written as a JSON null only if the writer
    // serializes nulls; otherwise the key is left out, and fromJson then applies that property's
    // default.
    nullableIntAdapter.toJson(writer, value_.rewardInterval)
    writer.name("impressionUrl")
    nullableStringAdapter.toJson(writer, value_.impressionUrl)
    writer.name("boardingIconsSession")
    intAdapter.toJson(writer, value_.boardingIconsSession)
    writer.name("boardingVideoUnitSession")
    intAdapter.toJson(writer, value_.boardingVideoUnitSession)
    writer.name("showVideoGallery")
    booleanAdapter.toJson(writer, value_.showVideoGallery)
    writer.endObject()
  }
}
