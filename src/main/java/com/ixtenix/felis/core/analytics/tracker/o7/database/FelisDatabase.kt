/*
 * Declares the Room database at schema version 2, which holds only O7AnalyticsEvent rows and is
 * reached through eventsDao.
 */
package com.ixtenix.felis.core.analytics.tracker.o7.database

import androidx.room.Database
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao
import androidx.room.RoomDatabase

@Database(entities = [O7AnalyticsEvent::class], version = 2)
abstract class FelisDatabase : RoomDatabase() {
    abstract fun eventsDao(): O7AnalyticsEventsDao

    companion object
}
