package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity as p_2
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import androidx.lifecycle.DefaultLifecycleObserver as b_2
import androidx.lifecycle.LifecycleOwner as l_2
import links.ExternalLinkOpener
import urls.VideoUrlMatcher

class ExternalAppVideoGallery(
    private val activity: p_2,
    private val tracker: VideoGalleryTracker
) : VideoGallery, b_2 {

    private var opened = false

    override fun canOpen(url: String): Boolean {
        return VideoUrlMatcher.matches(url)
    }

    override fun open(url: String, origin: String?, onExit: (String?) -> Unit) {
        // Registers for host lifecycle callbacks so the return from the external app can be
        // detected and the session closed.
        activity.lifecycle.addObserver(this)
        tracker.onSessionStart(origin, VideoGalleryTracker.PlayerType.ExternalApp, url)
        // Set before launching so the next resume callback counts as the return from this url.
        opened = true
        ExternalLinkOpener.open(url, activity)
    }

    // Stops observing and reports the close once the host comes back after the external app
    override fun onResume(owner: l_2) {
        if (opened) {
            activity.lifecycle.removeObserver(this)
            opened = false
            tracker.onSessionEnd()
        }
    }

    override fun onCreate(owner: l_2) {
    }

    override fun onDestroy(owner: l_2) {
    }

    override fun onStop(owner: l_2) {
    }

    override fun onStart(owner: l_2) {
    }

    override fun onPause(owner: l_2) {
    }
}
