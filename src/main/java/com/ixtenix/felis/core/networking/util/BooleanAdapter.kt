package com.ixtenix.felis.core.networking.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import app.provider2.LoggerHolder

class BooleanAdapter {

    // Booleans are read as they are, strings are parsed, any other token is skipped and yields false
    @FromJson
    @ForceToBoolean
    public fun fromJson(reader: JsonReader): Boolean = when (reader.peek()) {
        JsonReader.Token.BOOLEAN -> reader.nextBoolean()
        JsonReader.Token.STRING -> {
            val text = reader.nextString()
            LoggerHolder.logger.debug("Forced to boolean '$text' at ${reader.path}")
            text.toBoolean()
        }
        else -> false.also { reader.skipValue() }
    }

    /**
     * Writes the value unchanged as a plain JSON boolean.
     */
    @ToJson
    public fun toJson(@ForceToBoolean int: Boolean): Boolean = int
}
