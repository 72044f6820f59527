package app.analytics.storage

import analytics3.AnalyticsEventWriter
import androidx.room.migration.Migration
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * When Room first creates the database, passes it to the event writer's onCreate, then applies
 * each legacy migration in the set's iteration order.
 */
public class MigrationCallback(

    private val upgrade: AnalyticsEventWriter,

    private val legacyMigrations: Set<Migration>,

) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        this.upgrade.onCreate(db)
        for (migration in this.legacyMigrations) {
            migration.migrate(db)
        }
    }
}
