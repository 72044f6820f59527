/*
 * Tests ReminderMigrator alone. Legacy reminder keys, suffixed by index in the prefs file, move
 * into the new store as a JSON notification slot with a count. The push token and push state move
 * there too, a desire flag is set, and both the old keys and the new store's old notifications
 * flag are removed.
 */
package app.notification

import android.content.Context
import com.ixtenix.felis.core.notifications.NotificationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import testing.MoshiJson

// A rule test of the migrator alone: a plain Application, so no start migrates the same legacy file meanwhile.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReminderMigratorTest {

    /**
     * The same MoshiJson instance reads back the slot the migrator wrote, so the comparison uses
     * the same serialisation rules.
     */
    private val json = MoshiJson()

    /** J25: legacy reminders and push state move to the notification store; old keys go. */
    @Test
    fun legacyRemindersMoveToNotificationSlots() {
        val context = RuntimeEnvironment.getApplication()
        val old = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        // reminderId 1 is the legacy count, and the suffix 0 on the other keys marks the first
        // reminder, which becomes notification_0.
        old.edit().putInt("reminderId", 1).putString("reminderText0", "Time to play").putString("reminderAltId0", "feed")
            .putLong("reminderTs0", 5_000L).putLong("reminderExpTs0", 9_000L).putString("fb_token", "tok").putBoolean("fb_state", true).commit()
        val prefs = context.getSharedPreferences("new", Context.MODE_PRIVATE)
        // The new store starts with a notifications flag that migration is expected to remove.
        prefs.edit().putBoolean("notifications", true).commit()

        // The asserts read prefs straight after migrate returns, so all writes and removals must
        // be finished within the call.
        ReminderMigrator(json).migrate(context, prefs, 0, 1)

        val reminder = json.fromJson(NotificationData::class.java, prefs.getString("notification_0", null)!!)!!
        // Field mapping traced: reminderText0 becomes body, reminderTs0 becomes fireTime,
        // reminderExpTs0 becomes expTs and reminderAltId0 becomes altId, with type local and id 0
        // taken from the slot index.
        assertEquals(NotificationData(id = 0, body = "Time to play", fireTime = 5_000L, expTs = 9_000L, altId = "feed", notificationType = "local"), reminder)
        assertEquals(1, prefs.getInt("notification.count", 0))
        assertEquals("tok", prefs.getString("notification.token", null))
        assertTrue(prefs.getBoolean("notification.state", false))
        assertTrue(prefs.getBoolean("notification.desire", false))
        assertFalse(prefs.contains("notifications"))
        assertFalse(old.contains("reminderText0") || old.contains("fb_token"))
    }
}
