/*
 * Converts SubjectPreferenceCollector to and from a JSON object whose keys are short codes such as
 * "v", "dE" and "tUC". fromJson walks the object once. It matches each key against options, hands
 * the value to one of four shared child adapters taken from Moshi at construction, and clears one
 * bit of mask0 for each property it reads. When every property was read it calls the primary
 * constructor directly; otherwise it uses a reflective constructor, looked up once and cached in
 * constructorRef, and passes it the mask. toJson writes all eleven keys in one fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SubjectPreferenceCollectorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SubjectPreferenceCollector>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the when
   * branches in fromJson: "id" is 0 and "qP" is 10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "v", "e", "s", "dE", "c",
      "tUC", "m", "sId", "p", "qP")

  /**
   * One instance serves all four string properties (id, v, c and sId); the trailing name is used
   * only in lookup error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * One instance serves all four boolean properties; a JSON null for any of them is rejected in
   * fromJson rather than leaving the false initial value.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "editable")

  /**
   * This adapter and the two map adapters below accept JSON null, so an explicit null for "dE",
   * "p" or "qP" yields a null property instead of an error.
   */
  private val nullableListOfEvaluatorInfoAdapter: JsonAdapter<List<EvaluatorInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EvaluatorInfo::class.java), emptySet(), "dependsOnEvaluators")

  /**
   * Values are typed Any, so nested content is whatever Moshi's Object adapter builds, e.g. a JSON
   * number becomes a Double.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "payload")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
      "queryParams")

  @Volatile
  private var constructorRef: Constructor<SubjectPreferenceCollector>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SubjectPreferenceCollector").append(')') }

  public override fun fromJson(reader: JsonReader): SubjectPreferenceCollector {
    var id: String? = null
    var version: String? = null
    var editable: Boolean = false
    var show: Boolean = false
    var dependsOnEvaluators: List<EvaluatorInfo>? = null
    var content: String? = null
    var triggerUpdateConfiguration: Boolean = false
    var mandatoryToShow: Boolean = false
    var screenId: String? = null
    var payload: Map<String, Any>? = null
    var queryParams: Map<String, String>? = null
    // One bit per property; a cleared bit marks a property that was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not in options are consumed together with their values, so the loop can move on
          // to the next name.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A key that is present with a JSON null value, e.g. "id": null, fails here with
          // JsonDataException naming both the property and its JSON key.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // 1.inv() is all ones except bit 0, so this records that id was read; each later branch
          // clears the next bit, up to 0x400 for queryParams.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "v", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable", "e",
              reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          show = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show", "s", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          dependsOnEvaluators = nullableListOfEvaluatorInfoAdapter.fromJson(reader)
          // The bit is cleared even when the value was null, so an explicit null is passed on as
          // read rather than being replaced by a default.
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "c", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          triggerUpdateConfiguration = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("triggerUpdateConfiguration", "tUC", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          mandatoryToShow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mandatoryToShow",
              "m", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          screenId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("screenId", "sId",
              reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          payload = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          queryParams = nullableMapOfStringStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // All eleven properties were read
    if (mask0 == -2048) {
      // The casts hold here because every string property was read, and each of those reads
      // rejected null.
      return SubjectPreferenceCollector(
          id = id as String,
          version = version as String,
          editable = editable,
          show = show,
          dependsOnEvaluators = dependsOnEvaluators,
          content = content as String,
          triggerUpdateConfiguration = triggerUpdateConfiguration,
          mandatoryToShow = mandatoryToShow,
          screenId = screenId as String,
          payload = payload,
          queryParams = queryParams
      )
    } else {
      // The synthetic constructor fills in defaults for the properties that were not read
      val localConstructor: Constructor<SubjectPreferenceCollector> = this.constructorRef
          ?: SubjectPreferenceCollector::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, String::class.java, Map::class.java, Map::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The parameter list mirrors the properties in constructor order, followed by the Int
          // mask and the marker type. Adding or reordering a property means changing this list,
          // the newInstance arguments and the mask test together.
          this.constructorRef = it }
      // Properties that were not read are passed as their initial null or false. The set bits in
      // mask0 mark which of them the constructor replaces with defaults, and the trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
          id,
          version,
          editable,
          show,
          dependsOnEvaluators,
          content,
          triggerUpdateConfiguration,
          mandatoryToShow,
          screenId,
          payload,
          queryParams,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SubjectPreferenceCollector?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written whatever its value; for a null list or map, whether the key appears
    // with null depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("v")
    stringAdapter.toJson(writer, value_.version)
    writer.name("e")
    booleanAdapter.toJson(writer, value_.editable)
    writer.name("s")
    booleanAdapter.toJson(writer, value_.show)
    writer.name("dE")
    nullableListOfEvaluatorInfoAdapter.toJson(writer, value_.dependsOnEvaluators)
    writer.name("c")
    stringAdapter.toJson(writer, value_.content)
    writer.name("tUC")
    booleanAdapter.toJson(writer, value_.triggerUpdateConfiguration)
    writer.name("m")
    booleanAdapter.toJson(writer, value_.mandatoryToShow)
    writer.name("sId")
    stringAdapter.toJson(writer, value_.screenId)
    writer.name("p")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.payload)
    writer.name("qP")
    nullableMapOfStringStringAdapter.toJson(writer, value_.queryParams)
    writer.endObject()
  }
}
