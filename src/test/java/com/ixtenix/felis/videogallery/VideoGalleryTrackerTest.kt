/*
 * Checks that the video gallery tracker stores an open gallery session in shared preferences once
 * its lifecycle drops below resumed. A later tracker that restores state reports the stored
 * session as ended, then removes it. Each tracker comes from run(), which builds a resumed
 * lifecycle owner and a tracker over the shared analytics, JSON and preferences, then calls
 * restoreState against that owner. Recorded events are compared as group, event and number
 * strings.
 */
package com.ixtenix.felis.videogallery

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryRepository
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker.PlayerType
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTrackerImpl
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import testing.MoshiJson
import testing.RecordingAnalytics

@RunWith(StartRunner::class)
class VideoGalleryTrackerTest {

    private val json = MoshiJson()
    private val analytics = RecordingAnalytics()
    private val events = analytics.events
    /**
     * One preferences file serves every tracker in the test, so the second run() reads what the
     * first one stored.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("video-gallery", Context.MODE_PRIVATE)

    /** The registry holds its owner weakly: keep the owners alive for the whole test. */
    private val owners = mutableListOf<LifecycleOwner>()

    private fun run(): Pair<VideoGalleryTrackerImpl, LifecycleRegistry> {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owners += owner
        // The owner is resumed before restoreState. Setting it to STARTED later dispatches
        // ON_PAUSE, which is what makes the session get stored.
        owner.registry.currentState = Lifecycle.State.RESUMED
        val tracker = VideoGalleryTrackerImpl(analytics, json, VideoGalleryRepository(prefs, json), MainScope())
        tracker.restoreState(owner.lifecycle)
        return tracker to owner.registry
    }

    /** J28 (analytics): a gallery session the app was left in is stored on pause and reported as ended on the next start; sessions are numbered on. */
    @Test
    fun interruptedSessionIsReportedOnTheNextStart() {
        val (tracker, lifecycle) = run()
        tracker.onSessionStart("menu", PlayerType.WebView, "o7internal://videogallery/web")
        lifecycle.currentState = Lifecycle.State.STARTED
        // An event carries its count in sequence or, when that is null, in param4; the enter event
        // must show 1.
        assertEquals(listOf("vg/enter/1"), events.map { "${it.groupId}/${it.eventId}/${it.sequence ?: it.param4}" })

        events.clear()
        // This tracker's restoreState reads the session the first tracker left in the preferences.
        val (next, _) = run()
        assertEquals(listOf("vg/exit/1"), events.map { "${it.groupId}/${it.eventId}/${it.sequence}" })
        assertFalse(prefs.contains("video-gallery-session"))

        next.onSessionStart("menu", PlayerType.WebView, "o7internal://videogallery/web")
        // Numbering goes on from the restored session, so the next enter carries 2 in param4.
        assertEquals(2L, events.last().param4)
    }
}
