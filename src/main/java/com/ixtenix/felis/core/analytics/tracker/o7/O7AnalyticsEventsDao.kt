package com.ixtenix.felis.core.analytics.tracker.o7

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.analytics2.O7AnalyticsEventUpdate

@Dao
interface O7AnalyticsEventsDao {

    @Query("SELECT EXISTS (SELECT * FROM o7_analytics_events WHERE `immediate` == 1 LIMIT 1)")
    suspend fun hasPendingEvents(): Boolean

    @Query("SELECT COUNT(*) FROM o7_analytics_events")
    suspend fun count(): Int

    @Insert
    suspend fun insert(event: O7AnalyticsEvent)

    /**
     * Returns the oldest events first, at most limit of them.
     */
    @Query("SELECT * FROM o7_analytics_events ORDER BY seqNum ASC LIMIT :limit")
    suspend fun fetchEvents(limit: Int): List<O7AnalyticsEvent>

    @Query("DELETE FROM o7_analytics_events WHERE seqNum IN (SELECT seqNum FROM o7_analytics_events ORDER BY seqNum ASC LIMIT 1)")
    suspend fun clearEvents()

    @Update(entity = O7AnalyticsEvent::class)
    suspend fun update(updates: List<O7AnalyticsEventUpdate>)

    @Query("DELETE FROM o7_analytics_events WHERE seqNum in (:ids)")
    suspend fun deleteEvents(ids: List<Int>)

    // Drops the oldest stored event once the limit is reached, then stores the new one
    suspend fun insertWithOverflow(
        event: O7AnalyticsEvent,
        limit: Int = 5000
    ) {
        // Once the count reaches the limit, the oldest row is deleted, so the table keeps 5000.
        if (count() >= limit) {
            clearEvents()
        }
        insert(event)
    }

    // Runs insertWithOverflow in one transaction
    @Transaction
    suspend fun insertWithLimit(event: O7AnalyticsEvent, limit: Int = 5000)

    // Runs sendEventsBatch in one transaction
    @Transaction
    suspend fun runTransaction(block: suspend () -> List<Int>)

    // Deletes the events whose ids the block returns
    suspend fun sendEventsBatch(block: suspend () -> List<Int>) {
        // If the block throws, the transaction rolls back and nothing is deleted, so the events
        // stay stored for a later send.
        val deletedIds = block()
        deleteEvents(deletedIds)
    }
}
