package app.analytics.storage

import analytics3.AnalyticsEventWriter
import migration.Migration
import roomdb.BaseRoomDatabase
import sqlite.Span

public class MigrationCallback(

    private val upgrade: AnalyticsEventWriter,

    private val legacyMigrations: Set<Migration>,

) : BaseRoomDatabase.Callback() {

    /**
     * Runs only when the database file is first created. The writer runs first and then every
     * legacy migration, in set order.
     */
    override fun onCreate(db: Span) {
        this.upgrade.migrate(db)
        for (migration in this.legacyMigrations) {
            migration.migrate(db)
        }
    }
}
