/*
 * Hands a video url to an app outside the host activity and tracks that visit as a session. open
 * watches the host lifecycle, starts the tracker session and launches the link; the next onResume,
 * which follows the return from the other app, stops watching and ends the session once.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import links.ExternalLinkOpener
import urls.VideoUrlMatcher

class ExternalAppVideoGallery(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker
) : VideoGallery, DefaultLifecycleObserver {

    /**
     * Raised by open and cleared by onResume, so only a resume that follows open ends a session.
     */
    private var opened = false

    override fun canOpen(url: String): Boolean {
        return VideoUrlMatcher.matches(url)
    }

    override fun open(url: String, origin: String?, onExit: (String?) -> Unit) {
        // The observer is added before opened is set because adding it to an already resumed
        // lifecycle replays onResume at once, and with opened still false that replay ends
        // nothing.
        activity.lifecycle.addObserver(this)
        tracker.onSessionStart(origin, VideoGalleryTracker.PlayerType.ExternalApp, url)
        opened = true
        ExternalLinkOpener.open(url, activity)
    }

    // Stops observing and reports the close once the host comes back after the external app
    override fun onResume(owner: LifecycleOwner) {
        if (opened) {
            activity.lifecycle.removeObserver(this)
            opened = false
            tracker.onSessionEnd()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }
}
