package app.analytics.storage

import analytics3.AnalyticsDatabase
import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Provides legacy [AnalyticsDatabase] if it exists.
 */
internal class LegacyAnalyticsDbProvider(
    private val contextProvider: Provider<Context>,
) : Factory<AnalyticsDatabase?> {

    /**
     * Returns an AnalyticsDatabase only when the file bqevent.db already exists in the app's
     * database directory, and returns null otherwise.
     */
    override fun get(): AnalyticsDatabase? {
        val context = contextProvider.get()
        return if (context.getDatabasePath("bqevent.db").exists()) {
            AnalyticsDatabase(context)
        } else {
            null
        }
    }
}
