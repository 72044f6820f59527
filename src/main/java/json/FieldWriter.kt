/*
 * Holds a single helper that emits an int through a supplied Moshi adapter and then opens the next
 * field's name.
 */
package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

/** Writes helpers shared by the hand-written TCF adapters. */
object FieldWriter {
    /** Writes [value] with [intAdapter], then the name of the next field. */
    fun writeIntThenName(value: Int, intAdapter: JsonAdapter<Int>, writer: JsonWriter, nextName: String) {
        intAdapter.toJson(writer, value)
        // The name is left open, so the caller's next write must be that field's value.
        writer.name(nextName)
    }
}
