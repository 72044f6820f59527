/*
 * Base for objects with a start and end that act on a database.
 */
package callbacks

import androidx.sqlite.db.SupportSQLiteDatabase

abstract class Span(@JvmField val start: Int, @JvmField val end: Int) {
    abstract fun dispatch(db: SupportSQLiteDatabase)
}
