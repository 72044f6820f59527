/*
 * Runs the process lifecycle through two stays in the foreground and checks that the second stay's
 * hot-start event is stored in the database. Each stay sets up an activity, keeps it for a while,
 * stops it, and idles the main looper past the 700 ms delay so the process is seen to go to the
 * background. The event is written later, so the query is retried until the row appears.
 */
package services

import android.app.Activity
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import start.StartRunner
import testing.waitFor
import java.util.concurrent.TimeUnit

/**
 * J10: the start's HotStartEventTrigger on the process lifecycle. A class of its own: the process lifecycle is
 * static and attached once per JVM (androidx.startup), so only a class's first test sees it follow the activities.
 */
@RunWith(StartRunner::class)
class HotStartTest {

    /** Each stay in the foreground is stored as a hot-start event when the app goes to the background: ms in the background before it, its seconds. */
    @Test
    fun aHotStartEventIsStoredWhenTheAppGoesToTheBackground() {
        fun foreground(ms: Long) {
            val activity = Robolectric.buildActivity(Activity::class.java).setup()
            SystemClock.sleep(ms)
            activity.pause().stop()
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS) // the process stops 700 ms after its last activity
        }
        // This stay lasts 0 ms; it only sends the process to the background, so the next stay has
        // a measured background time before it.
        foreground(0)
        // These 3000 ms in the background appear as p3 = 3000 in the query below.
        SystemClock.sleep(3000)
        // A 2000 ms stay is stored as p4 = 2 seconds.
        foreground(2000)

        val db = RuntimeEnvironment.getApplication().getDatabasePath("felis.db")
        waitFor {
            runCatching { // the database is created by the first event stored
                SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READONLY).use {
                    // Exactly one row must match: the first stay lasted 0 ms, so its row cannot
                    // carry p4 = 2.
                    DatabaseUtils.longForQuery(it, "SELECT COUNT(*) FROM o7_analytics_events WHERE eid = 'hot-start' AND p3 = 3000 AND p4 = 2", null)
                }
            }.getOrNull() == 1L
        }
    }
}
