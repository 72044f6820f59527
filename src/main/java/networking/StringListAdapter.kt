/*
 * Reads a StringList from JSON, accepting either an array of strings or a single value; writing is
 * rejected.
 */
package networking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

internal class StringListAdapter : JsonAdapter<StringList>() {
    override fun fromJson(reader: JsonReader): StringList? {
        // JSON null is consumed and yields null rather than an empty list.
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            return null
        }

        return StringList().apply {
            if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                reader.beginArray()
                while (reader.hasNext()) {
                    add(reader.nextString())
                }
                reader.endArray()
            } else {
                // A lone value becomes a one-element list, so "a" gives [a].
                add(reader.nextString())
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: StringList?) {
        // error throws IllegalStateException on every write.
        error("serializing is not supported")
    }
}
