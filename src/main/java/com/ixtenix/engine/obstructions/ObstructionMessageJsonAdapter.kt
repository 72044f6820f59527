/*
 * Reads and writes ObstructionMessage as a flat JSON object with the keys x, y, width, height and
 * transparent. fromJson walks the object once, stores each recognised key in a nullable local and
 * constructs the message after endObject, so key order in the input does not matter. All five
 * fields are required and none may be null. toJson emits the five keys in declaration order.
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
class ObstructionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ObstructionMessage>() {

      /**
       * selectName returns the position in this list, which the when branches in fromJson rely on;
       * reordering it without renumbering them would swap fields.
       */
      private val options: JsonReader.Options = JsonReader.Options.of(
      "x",
      "y",
      "width",
      "height",
      "transparent"
    )

          private val intAdapter: JsonAdapter<Int> = 
      moshi.adapter(Int::class.java, emptySet(), "x")
          private val booleanAdapter: JsonAdapter<Boolean> = 
      moshi.adapter(Boolean::class.java, emptySet(), "transparent")

      override fun toString(): String = "GeneratedJsonAdapter(ObstructionMessage)"
    

        override fun fromJson(reader: JsonReader): ObstructionMessage {
    
      // Boxed nullable locals tell a key that never appeared apart from a real 0 or false; for
      // example, {"x":0} leaves posX as 0, not null.
      var posX: Int? = null
      var posY: Int? = null
      var width: Int? = null
      var height: Int? = null
      var transparent: Boolean? = null
    
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          // A literal null, as in {"x":null}, fails here with unexpectedNull rather than later as
          // a missing property.
          0 -> posX = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("x", "x", reader)
          1 -> posY = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("y", "y", reader)
          2 -> width = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("width", "width", reader)
          3 -> height = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("height", "height", reader)
          4 -> transparent = booleanAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull(
                    "transparent", "transparent",
                    reader
                )
        }
      }
      reader.endObject()

      // A field still null here means its key was absent: an object holding only x, y, width and
      // height throws missingProperty for transparent.
      return ObstructionMessage(
            posX = posX ?: throw Util.missingProperty("x", "x", reader),
            posY = posY ?: throw Util.missingProperty("y", "y", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
            transparent = transparent
                    ?: throw Util.missingProperty("transparent", "transparent", reader)
      )
    }
    

        override fun toJson(writer: JsonWriter, value: ObstructionMessage?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
      writer.beginObject()
      writer.name("x")
      intAdapter.toJson(writer, value.posX)
      writer.name("y")
      intAdapter.toJson(writer, value.posY)
      writer.name("width")
      intAdapter.toJson(writer, value.width)
      writer.name("height")
      intAdapter.toJson(writer, value.height)
      writer.name("transparent")
      booleanAdapter.toJson(writer, value.transparent)
      writer.endObject()
    }
  }
