package callbacks

import androidx.sqlite.db.SupportSQLiteDatabase as SpanTarget

/**
 * Receives a span target that a callback is asked to handle.
 */
interface Callback {
    fun handle(span: SpanTarget)
}
