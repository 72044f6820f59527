/*
 * Moves legacy events into Room's o7_analytics_events table when Room first creates its database.
 * Each legacy row's JSON is parsed into an O7AnalyticsEvent, which takes the row's sequence number
 * and is inserted through toContentValues. Any failure empties the new table again, and the legacy
 * file is deleted at the end.
 */
package analytics3

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import networking.JsonSerializer

class AnalyticsEventWriter(
    private val database: AnalyticsDatabase?,
    private val jsonParser: dagger.Lazy<JsonSerializer>
) : RoomDatabase.Callback() {

    // Copies the legacy events into the new table; on failure the new table is cleared.
    // The legacy database is removed in every case.
    override fun onCreate(db: SupportSQLiteDatabase) {
        try {
            // Returning here still runs the finally block, where the null database makes the
            // delete a no-op.
            if (database == null) return
            val jsonSerializer = jsonParser.get()
            database.readEvents().forEach {
                val event =
                    jsonSerializer
                        .fromJson(O7AnalyticsEvent::class.java, it.data)
                        ?: throw Exception("Parsing event failed: ${it.data}")
                // The legacy Long is narrowed with toInt, keeping only its low 32 bits.
                event.sequenceNumber = it.sequenceNumber.toInt()

                db.insert(
                    "o7_analytics_events",
                    SQLiteDatabase.CONFLICT_ABORT,
                    toContentValues(event)
                )
            }
        } catch (e: Exception) {
            // Inserts are not wrapped in a transaction here, so rows written before the failure
            // are removed. A null parse result, a JsonSerializationException and an aborted insert
            // all end up here.
            db.delete("o7_analytics_events", null, null)
            // Clears the table's entry in SQLITE_SEQUENCE, where SQLite keeps the last
            // AUTOINCREMENT value, so numbering starts over.
            db.delete("SQLITE_SEQUENCE", "NAME=?", arrayOf("o7_analytics_events"))
        } finally {
            database?.deleteDatabase()
        }
    }

    private fun toContentValues(event: O7AnalyticsEvent): ContentValues =
        ContentValues().apply {
            put("seqNum", event.sequenceNumber)
            put("gid", event.groupId)
            put("eid", event.eventId)
            put("rts", event.timeStamp)
            put("p1", event.param1)
            put("p2", event.param2)
            put("p3", event.param3)
            put("p4", event.param4)
            put("p5", event.param5)
            put("data", event.data)
            put("reportingId", event.reportingId)
            put("res", event.elapsedTime)
            put("appVersion", event.appVersion)
            put("sid", event.sessionId)
            put("usid", event.engineSessionId)
            put("wifi", event.network)
            put("rtzo", event.timeZoneOffset)
            put("oDE", event.isOnDemand)
            // Migrated events are always stored as not immediate.
            put("immediate", false)
        }
}
