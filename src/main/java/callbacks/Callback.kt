package callbacks

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Receives a database that a callback is asked to handle.
 */
interface Callback {
    fun handle(db: SupportSQLiteDatabase)
}
