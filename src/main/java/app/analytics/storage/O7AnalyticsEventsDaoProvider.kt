/*
 * Supplies the events DAO by asking the injected FelisDatabase provider for a database and
 * returning its eventsDao().
 */
package app.analytics.storage

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao
import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabase
import dagger.internal.Factory
import javax.inject.Provider
import java.util.Objects

/**
 * Provides [O7AnalyticsEventsDao] from [FelisDatabase].
 */
internal class O7AnalyticsEventsDaoProvider(
    private val felisDatabaseProvider: Provider<FelisDatabase>,
) : Factory<O7AnalyticsEventsDao> {

    override fun get(): O7AnalyticsEventsDao {
        // If eventsDao() returns null, this throws NullPointerException with the given message
        // instead of injecting null into a non-null type.
        return Objects.requireNonNull(felisDatabaseProvider.get().eventsDao(), "Cannot return null from a non-@Nullable @Provides method")
    }
}
