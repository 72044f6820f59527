/*
 * Parses a stored Video JSON with Moshi, writes it, reads it again, and compares the fields one by
 * one.
 */
package com.ixtenix.felis.videogallery

import com.ixtenix.felis.videogallery.core.tracker.model.Video
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

@RunWith(StartRunner::class)
class VideoAdapterTest {

    /** J28: the stored video state of the gallery tracker reads back as it was written. */
    @Test
    fun storedVideoStateRoundTrips() {
        val adapter = Moshi.Builder().build().adapter(Video::class.java)
        // The JSON key is "id" but it is read into videoId, so the adapter must map that name.
        val video = adapter.fromJson("{\"id\":\"v1\",\"duration\":90,\"secondsWatched\":30,\"maxPointsSeen\":[25],\"playEventSent\":true,\"finishEventSent\":false,\"completeEventSent\":false}")!!
        val again = adapter.fromJson(adapter.toJson(video))!!
        // Fields are compared as lists, so the types count too: duration and secondsWatched must
        // read back as Long and maxPointsSeen as a Set.
        assertEquals(listOf("v1", 90L, 30L, setOf(25), true, false, false),
            listOf(again.videoId, again.duration, again.secondsWatched, again.maxPointsSeen, again.playEventSent, again.finishEventSent, again.completeEventSent))
    }
}
