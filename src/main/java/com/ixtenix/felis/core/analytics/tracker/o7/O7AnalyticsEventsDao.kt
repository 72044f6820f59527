package com.ixtenix.felis.core.analytics.tracker.o7

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.analytics2.O7AnalyticsEventUpdate

@Dao
interface O7AnalyticsEventsDao {

    @Query("SELECT count(*) >= 1 FROM analytics2_events")
    suspend fun hasPendingEvents(): Boolean

    @Query("SELECT COUNT(*) FROM analytics2_events")
    suspend fun count(): Int

    @Insert
    suspend fun insert(event: O7AnalyticsEvent)

    /**
     * Returns the oldest events first, at most limit of them.
     */
    @Query("SELECT * FROM analytics2_events ORDER BY id ASC LIMIT :limit")
    suspend fun fetchEvents(limit: Int): List<O7AnalyticsEvent>

    @Query("DELETE FROM analytics2_events")
    suspend fun clearEvents()

    @Update(entity = O7AnalyticsEvent::class)
    suspend fun update(updates: List<O7AnalyticsEventUpdate>)

    @Query("DELETE from analytics2_events where id in (:ids)")
    suspend fun deleteEvents(ids: List<Int>)

    // Drops every stored event once the limit is reached, then stores the new one
    suspend fun insertWithOverflow(
        event: O7AnalyticsEvent,
        limit: Int = 5000
    ) {
        // Once the count reaches the limit, the whole table is emptied rather than just the oldest
        // rows. With the default of 5000, the 5001st insert leaves a single row.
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
