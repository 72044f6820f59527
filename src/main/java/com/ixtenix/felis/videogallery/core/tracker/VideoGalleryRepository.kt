/*
 * Persists the gallery tracker's state in SharedPreferences under fixed keys. load reads one key
 * and returns the sequence as a Long or a model parsed from JSON. saveState rewrites the four
 * model keys together. The sequence key is only read here.
 */
package com.ixtenix.felis.videogallery.core.tracker

import android.content.SharedPreferences
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Screen
import com.ixtenix.felis.videogallery.core.tracker.model.Session
import com.ixtenix.felis.videogallery.core.tracker.model.Video
import networking.JsonSerializer

/**
 * Where the gallery tracker keeps its state between runs: the session sequence number and the open session,
 * video, ads and screen as JSON, so an interrupted session can still be reported on the next start.
 */
class VideoGalleryRepository(
    val prefs: SharedPreferences,
    val jsonParser: JsonSerializer,
) {
    /**
     * A null type marks the Long-valued sequence; every other key stores JSON under key and parses
     * it back into type.
     */
    enum class StorageKey(val key: String, val type: Class<*>?) {
        Sequence("video-gallery-sequence", null),
        Session("video-gallery-session", com.ixtenix.felis.videogallery.core.tracker.model.Session::class.java),
        Video("video-gallery-video", com.ixtenix.felis.videogallery.core.tracker.model.Video::class.java),
        Ad("video-gallery-ad", Ads::class.java),
        Screen("video-gallery-screen", com.ixtenix.felis.videogallery.core.tracker.model.Screen::class.java),
    }

    /** The stored value of [key]: the sequence as a Long, the others parsed from their JSON; null when absent. */
    fun load(key: StorageKey): Any? {
        // Checked first so that an absent key gives null instead of getLong's default of 0.
        if (!prefs.contains(key.key)) return null
        val type = key.type ?: return prefs.getLong(key.key, 0L)
        return prefs.getString(key.key, null)?.let { jsonParser.fromJson(type, it) }
    }

    /** Stores the open state; a null part is removed. */
    fun saveState(session: Session?, video: Video?, ads: Ads?, screen: Screen?) {
        // One editor covers all four keys, so they change together; apply updates memory at once
        // and writes to disk later.
        prefs.edit().apply {
            put(StorageKey.Session, session)
            put(StorageKey.Video, video)
            put(StorageKey.Ad, ads)
            put(StorageKey.Screen, screen)
        }.apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun SharedPreferences.Editor.put(key: StorageKey, value: Any?) {
        // Only keys with a type may be passed: Sequence's null type would fail the cast for a
        // non-null value.
        if (value == null) remove(key.key) else putString(key.key, jsonParser.toJson(key.type as Class<Any>, value))
    }
}
