/*
 * Writes a NotificationData to JSON with Moshi's adapter, reads it back, and requires the result
 * to equal the original.
 */
package com.ixtenix.felis.core.notifications

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

@RunWith(StartRunner::class)
class NotificationDataJsonTest {

    /** A stored reminder is read back through the generated adapter with its fields in place. */
    @Test
    fun storedReminderRoundTrips() {
        val adapter = Moshi.Builder().build().adapter(NotificationData::class.java)
        val reminder = NotificationData(id = 7, title = "Game", body = "Play", fireTime = 1_000L, notificationType = "local")
        val read = adapter.fromJson(adapter.toJson(reminder))
        // This relies on NotificationData's equals, so every field compared there must survive the
        // round trip.
        assertEquals(reminder, read)
    }
}
