/*
 * Checks the notification store's use cases against real SharedPreferences. One use case is an id
 * counter that returns the current count and then increments it. The others keep one JSON slot per
 * id and delete slots up to a count, which also resets the counter.
 */
package app.notification

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment

@RunWith(StartRunner::class)
class NotificationStoreTest {

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("store", Context.MODE_PRIVATE)
    /**
     * Dispatchers.Unconfined runs the repository's work on the calling thread, so each use case
     * has finished when its call returns inside runBlocking.
     */
    private val repository = NotificationRepository({ prefs }, Dispatchers.Unconfined)

    /** Reminder ids run on from the stored count; clearing empties the slots and starts ids at 0 again. */
    @Test
    fun idsRunOnAndClearStartsAgain() = runBlocking {
        assertEquals(0, RetrieveAndIncrementNotificationCount(repository)())
        assertEquals(1, RetrieveAndIncrementNotificationCount(repository)())
        SaveLocalNotification(repository, 1, "{\"id\":1}")()
        assertEquals(2, GetLocalNotificationCount(repository)())
        assertEquals("{\"id\":1}", GetLocalNotification(repository, 1)())

        // The count read here is 2, which covers the slot saved at id 1; after the delete that
        // slot reads null and the counter hands out 0 again.
        DeleteLocalNotifications(repository, GetLocalNotificationCount(repository)())()

        assertNull(GetLocalNotification(repository, 1)())
        assertEquals(0, RetrieveAndIncrementNotificationCount(repository)())
    }
}
