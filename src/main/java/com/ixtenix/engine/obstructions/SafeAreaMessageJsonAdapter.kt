/*
 * Reads and writes SafeAreaMessage as a JSON object with four integer keys. A single Int adapter
 * from Moshi serves all four edges. fromJson gathers the values in any key order and builds the
 * message once the object closes. toJson writes top, bottom, left and right in that fixed order.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
        "ArrayInDataClass",
        "RedundantVisibilityModifier",
        "PublicApiImplicitType",
        "unused"
)
class SafeAreaMessageJsonAdapter(moshi: Moshi) : JsonAdapter<SafeAreaMessage>() {

      /**
       * This order fixes the indices 0 to 3 that fromJson matches on.
       */
      private val options: JsonReader.Options = JsonReader.Options.of(
      "top",
      "bottom",
      "left",
      "right"
    )

          private val intAdapter: JsonAdapter<Int> = 
      moshi.adapter(Int::class.java, emptySet(), "top")

      override fun toString(): String = "GeneratedJsonAdapter(SafeAreaMessage)"
    

        override fun fromJson(reader: JsonReader): SafeAreaMessage {
    
      var top: Int? = null
      var bottom: Int? = null
      var left: Int? = null
      var right: Int? = null
    
      reader.beginObject()
      while (reader.hasNext()) {
        // Keys other than these four are skipped along with their values; if a key repeats, the
        // last value wins.
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          // An explicit null is rejected immediately with unexpectedNull.
          0 -> top = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("top", "top", reader)
          1 -> bottom = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("bottom", "bottom", reader)
          2 -> left = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("left", "left", reader)
          3 -> right = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("right", "right", reader)
        }
      }
      reader.endObject()

      // Absent keys surface here: {"top":0,"bottom":0,"left":0} throws missingProperty naming
      // right.
      return SafeAreaMessage(
            top = top ?: throw Util.missingProperty("top", "top", reader),
            bottom = bottom ?: throw Util.missingProperty("bottom", "bottom", reader),
            left = left ?: throw Util.missingProperty("left", "left", reader),
            right = right ?: throw Util.missingProperty("right", "right", reader)
      )
    }
    

        /**
         * Writes a name and then its value for each edge; a null message throws
         * NullPointerException instead of writing JSON null.
         */
        override fun toJson(writer: JsonWriter, value: SafeAreaMessage?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
      writer.beginObject()
      writer.name("top")
      intAdapter.toJson(writer, value.top)
      writer.name("bottom")
      intAdapter.toJson(writer, value.bottom)
      writer.name("left")
      intAdapter.toJson(writer, value.left)
      writer.name("right")
      intAdapter.toJson(writer, value.right)
      writer.endObject()
    }
  }
