package app.analytics2

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent

interface AnalyticsStorage {
    suspend fun getCount(): Int
    suspend fun shouldSend(): Boolean
    suspend fun insert(event: O7AnalyticsEvent)
    /**
     * Uploads the oldest stored events, at most limit of them, and deletes them once accepted.
     */
    suspend fun sendEvents(limit: Int)
    /**
     * Marks every stored event immediate, so the next send goes out below the batch threshold.
     */
    suspend fun flush()
    /**
     * Clears what a session keeps.
     */
    fun clear()
}
