package app.analytics2

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent

interface AnalyticsStorage {
    suspend fun getCount(): Int
    suspend fun isEnabled(): Boolean
    suspend fun insert(event: O7AnalyticsEvent)
    /**
     * Removes stored events until at most limit remain.
     */
    suspend fun trimToLimit(limit: Int)
}
