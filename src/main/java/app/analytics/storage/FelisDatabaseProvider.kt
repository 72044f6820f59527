/*
 * Builds the Room database file felis.db on each get() call. The injected legacy migrations are
 * used twice: they are registered for version upgrades, and they are handed to MigrationCallback,
 * which runs them on a freshly created database. TrimEventsMigration is registered after the
 * legacy ones. Every provider is read inside get(), so each call produces a new database instance.
 */
package app.analytics.storage

import analytics3.AnalyticsEventWriter
import android.content.Context
import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabase
import com.ixtenix.felis.core.analytics.tracker.o7.database.TrimEventsMigration
import dagger.internal.Factory
import javax.inject.Provider
import androidx.room.migration.Migration
import androidx.room.Room

/**
 * Provides [FelisDatabase] with legacy migrations and [AnalyticsEventWriter] for upgrades.
 */
public class FelisDatabaseProvider(
    private val contextProvider: Provider<Context>,
    private val upgradeProvider: Provider<AnalyticsEventWriter>,
    private val legacyMigrationsProvider: Provider<Set<Migration>>,
) : Factory<FelisDatabase> {

    override fun get(): FelisDatabase {
        val context = contextProvider.get()
        val upgrade = upgradeProvider.get()
        val legacyMigrations = legacyMigrationsProvider.get()

        return Room
            .databaseBuilder(
                context,
                FelisDatabase::class.java,
                "felis.db",
            )
            .addCallback(MigrationCallback(upgrade, legacyMigrations))
            .apply {
                for (migration in legacyMigrations) {
                    addMigrations(migration)
                }
                // This single-element set registers exactly one TrimEventsMigration, after all the
                // legacy migrations.
                for (migration in setOf(TrimEventsMigration())) {
                    addMigrations(migration)
                }
            }
            .build()
    }
}
