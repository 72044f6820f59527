package com.ixtenix.felis.videogallery

import analytics.events.AnalyticsEvent as ExternalAnalyticsEvent
import analytics2.AnalyticsEvent
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.analytics3.Analytics
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryRepository
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker.PlayerType
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTrackerImpl
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import kotlinx.coroutines.MainScope
import networking.JsonSerializer
import okio.BufferedSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment

@RunWith(StartRunner::class)
class VideoGalleryTrackerTest {

    private val moshi = Moshi.Builder().build()
    private val json = object : JsonSerializer {
        override fun <T> toJson(clazz: Class<T>, value: T): String = moshi.adapter(clazz).toJson(value)
        override fun <T> toJsonType(type: Type, value: T): String = moshi.adapter<T>(type).toJson(value)
        override fun <T> fromJson(clazz: Class<T>, json: String): T? = moshi.adapter(clazz).fromJson(json)
        override fun <T> fromJsonType(type: Type, json: String): T? = moshi.adapter<T>(type).fromJson(json)
        override fun <T> fromJsonSource(clazz: Class<T>, bufferedSource: BufferedSource): T? = moshi.adapter(clazz).fromJson(bufferedSource)
    }
    private val events = mutableListOf<AnalyticsEvent>()
    private val analytics = object : Analytics {
        override fun getFirebaseInstanceId(): String? = null
        override fun logExternalEvent(externalAnalyticsEvent: ExternalAnalyticsEvent) {}
        override fun setCollectionEnabled(enabled: Boolean) {}
        override fun logEvent(event: AnalyticsEvent) { events += event }
        override fun isGroupEnabled(groupId: String): Boolean? = true
        override fun logEventIfActive(event: AnalyticsEvent) { events += event }
        override fun logEvents(eventArray: Array<ByteArray>) {}
        override fun logEventJson(event: ByteArray) {}
    }
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("video-gallery", Context.MODE_PRIVATE)

    /** The registry holds its owner weakly: keep the owners alive for the whole test. */
    private val owners = mutableListOf<LifecycleOwner>()

    private fun run(): Pair<VideoGalleryTrackerImpl, LifecycleRegistry> {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owners += owner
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
        assertEquals(listOf("vg/enter/1"), events.map { "${it.groupId}/${it.eventId}/${it.sequence ?: it.param4}" })

        events.clear()
        val (next, _) = run()
        assertEquals(listOf("vg/exit/1"), events.map { "${it.groupId}/${it.eventId}/${it.sequence}" })
        assertFalse(prefs.contains("video-gallery-session"))

        next.onSessionStart("menu", PlayerType.WebView, "o7internal://videogallery/web")
        assertEquals(2L, events.last().param4)
    }
}
