/*
 * Converts DisplayObstructionsInfoChangeMessage to and from JSON for Moshi. Field adapters are
 * looked up from the Moshi instance once, at construction, so the nested list and safe-area object
 * are handled by whatever adapters that Moshi holds for ObstructionMessage and SafeAreaMessage.
 * fromJson stores each key in a nullable local and builds the message only after the whole object
 * has been read. toJson writes all three keys in a fixed order.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress(
        "ArrayInDataClass",
        "RedundantVisibilityModifier",
        "PublicApiImplicitType",
        "unused"
)
class DisplayObstructionsInfoChangeMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<DisplayObstructionsInfoChangeMessage>() {

      /**
       * selectName returns the position in this list, so the 0, 1 and 2 branches in fromJson must
       * stay aligned with this order.
       */
      private val options: JsonReader.Options = JsonReader.Options.of(
      "orientation",
      "obstructions",
      "safeArea"
    )

          private val stringAdapter: JsonAdapter<String> = 
      moshi.adapter(String::class.java, emptySet(), "orientation")
          /**
           * Requested as List<ObstructionMessage> so that Moshi's collection adapter reads a JSON
           * array and hands each element to the ObstructionMessage adapter.
           */
          private val obstructionsAdapter: JsonAdapter<List<ObstructionMessage>> = 
      moshi.adapter(Types.newParameterizedType(List::class.java, ObstructionMessage::class.java), emptySet(), "obstructions")
          private val safeAreaAdapter: JsonAdapter<SafeAreaMessage> = 
      moshi.adapter(SafeAreaMessage::class.java, emptySet(), "safeArea")

      override fun toString(): String = "GeneratedJsonAdapter(DisplayObstructionsInfoChangeMessage)"
    

        override fun fromJson(reader: JsonReader): DisplayObstructionsInfoChangeMessage {
    
      var orientation: String? = null
      var obstructions: List<ObstructionMessage>? = null
      var safeArea: SafeAreaMessage? = null
    
      reader.beginObject()
      while (reader.hasNext()) {
        // Unknown keys give -1 and are skipped together with their values; a repeated key
        // overwrites the value read earlier.
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          // An explicit JSON null throws here at once, while an absent key is only detected after
          // the loop.
          0 -> orientation = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull(
                    "orientation", "orientation",
                    reader
                )
          1 -> obstructions = obstructionsAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull(
                    "obstructions", "obstructions",
                    reader
                )
          2 -> safeArea = safeAreaAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull(
                    "safeArea", "safeArea",
                    reader
                )
        }
      }
      reader.endObject()

      return DisplayObstructionsInfoChangeMessage(
            orientation = orientation
                    ?: throw Util.missingProperty("orientation", "orientation", reader),
            obstructions = obstructions
                    ?: throw Util.missingProperty("obstructions", "obstructions", reader),
            safeArea = safeArea
                    ?: throw Util.missingProperty("safeArea", "safeArea", reader)
      )
    }
    

        override fun toJson(writer: JsonWriter, value: DisplayObstructionsInfoChangeMessage?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
      writer.beginObject()
      writer.name("orientation")
      stringAdapter.toJson(writer, value.orientation)
      writer.name("obstructions")
      obstructionsAdapter.toJson(writer, value.obstructions)
      writer.name("safeArea")
      safeAreaAdapter.toJson(writer, value.safeArea)
      writer.endObject()
    }
  }
