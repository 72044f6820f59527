/*
 * Opens the legacy event database file through SQLiteOpenHelper and returns its stored events in
 * ascending seqnum order. Once the events have been moved, the caller can close and delete the
 * file.
 */
package analytics3

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

private const val DATABASE_NAME = "bqevent.db"

class AnalyticsDatabase(private val context: Context) : SQLiteOpenHelper(
    context,
    DATABASE_NAME,
    null,
    1
) {

    /**
     * Creates no tables, so readEvents relies on an event table already present in an existing
     * file.
     */
    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    fun readEvents(): List<O7AnalyticsLegacyEvent> {
        return readableDatabase.query(
            "event",
            arrayOf("seqnum", "data"),
            null,
            null,
            null,
            null,
            "seqnum ASC",
            null
        ).use { cursor ->
            val result = ArrayList<O7AnalyticsLegacyEvent>()
            // Throws IllegalArgumentException if the column is missing; use still closes the
            // cursor in that case.
            val seqnumColumnIndex = cursor.getColumnIndexOrThrow("seqnum")
            val dataColumnIndex = cursor.getColumnIndexOrThrow("data")

            while (cursor.moveToNext()) {
                val sequenceNumber = cursor.getLong(seqnumColumnIndex)
                val data = cursor.getString(dataColumnIndex)

                result.add(O7AnalyticsLegacyEvent(sequenceNumber, data))
            }
            result
        }
    }

    fun deleteDatabase() {
        // Closes the helper first so no open connection holds the file while it is deleted.
        close()
        context.deleteDatabase(DATABASE_NAME)
    }

    companion object
}
