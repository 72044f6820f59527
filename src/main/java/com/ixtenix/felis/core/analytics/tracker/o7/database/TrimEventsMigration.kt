package com.ixtenix.felis.core.analytics.tracker.o7.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Upgrades version 1 stores to version 2 without changing the schema; it only deletes rows.
 */
class TrimEventsMigration: Migration(1, 2)  {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Keep only the newest 5000 events and drop those with oversized data.
        db.execSQL("DELETE FROM o7_analytics_events\nWHERE seqNum NOT IN\n(\n   SELECT seqNum FROM o7_analytics_events ORDER BY seqNum DESC   LIMIT 5000\n)")
        // Runs after the count trim, so fewer than 5000 events may remain; rows with null data are
        // kept.
        db.execSQL("DELETE FROM o7_analytics_events WHERE length(data) > 524288")
    }
}
