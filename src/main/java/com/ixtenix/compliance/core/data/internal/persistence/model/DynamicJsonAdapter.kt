/*
 * Moshi adapter object whose FromJson and ToJson methods read a JSON object into a map of plain
 * Kotlin values and write such a map back. readJsonValue walks the token stream recursively.
 * fromJson casts the top-level result to a map and turns failures into a null result. toJson
 * passes the map to JsonWriter.jsonValue.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.io.IOException
import app.provider2.LoggerHolder.getLogger
import org.slf4j.MarkerFactory

// Reads arbitrary JSON into maps and lists; numbers become Int, Long or Double, whichever fits first.
object DynamicJsonAdapter {
    /**
     * Each call consumes one whole value, including any nested arrays or objects, so the caller's
     * reader ends up after it.
     */
    private fun readJsonValue(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonReader.Token.BEGIN_ARRAY -> {
                ArrayList<Any?>().apply {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        // Null elements are dropped, so [1, null, 2] reads as a two-element list.
                        readJsonValue(reader)?.let { add(it) }
                    }
                    reader.endArray()
                }
            }

            JsonReader.Token.BEGIN_OBJECT -> {
                LinkedHashMap<String, Any?>().apply {
                    reader.beginObject()
                    while (reader.hasNext()) {
                        val name = reader.nextName()
                        val value = readJsonValue(reader)
                        // put returns the earlier value, so a repeated key throws only when that
                        // earlier value was non-null; a repeat after a null just replaces it.
                        val replaced = put(name, value)
                        if (replaced != null) {
                            throw JsonDataException(
                                "Map key '$name' has multiple values at path ${reader.path}: $replaced and $value",
                            )
                        }
                    }
                    reader.endObject()
                }
            }

            JsonReader.Token.STRING -> reader.nextString()
            JsonReader.Token.NUMBER ->
                try {
                    // A read that doesn't fit throws before the token is consumed, so the next
                    // wider type sees the same number: 3 becomes an Int, 3000000000 a Long and 3.5
                    // a Double.
                    reader.nextInt()
                } catch (e: JsonDataException) {
                    try {
                        reader.nextLong()
                    } catch (e: JsonDataException) {
                        try {
                            reader.nextDouble()
                        } catch (e: JsonDataException) {
                            null
                        }
                    }
                }

            JsonReader.Token.BOOLEAN -> reader.nextBoolean()
            // Null stays as a null-valued entry inside an object but is dropped inside an array.
            JsonReader.Token.NULL -> reader.nextNull<Any?>()
            else -> throw IllegalStateException("Expected a value but was ${reader.peek()} at path ${reader.path}")
        }
    }

    @FromJson
    fun fromJson(reader: JsonReader): Map<String, Any?>? {
        val map = try {
            // A top-level array or scalar fails this cast with a ClassCastException, which is
            // caught without a warning and also yields null.
            readJsonValue(reader) as Map<String, Any?>?
        } catch (e: Exception) {
            when (e) {
                is IOException -> {
                    getLogger().warn(
                        MarkerFactory.getMarker("Compliance"),
                        "Failed to use DynamicJsonAdapter#fromJson with exception: $e",
                    )
                }
                is JsonDataException -> {
                    getLogger().warn(
                        MarkerFactory.getMarker("Compliance"),
                        "Failed to use DynamicJsonAdapter#fromJson with exception: $e",
                    )
                }
                is IllegalStateException -> {
                    getLogger().warn(
                        MarkerFactory.getMarker("Compliance"),
                        "Failed to use DynamicJsonAdapter#fromJson with exception: $e",
                    )
                }
            }
            null
        }
        // Logged whether reading succeeded or not.
        getLogger().debug(
            MarkerFactory.getMarker("Compliance"),
            "DynamicJsonAdapter#fromJson finished",
        )
        return map
    }

    @ToJson
    fun toJson(
        writer: JsonWriter,
        map: Map<String, Any?>?,
    ) {
        writer.jsonValue(map)
    }
}
