package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity as p_2
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import f1.b_2
import f1.l_2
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
        activity.lifecycle.a(this)
        tracker.trackOpen(origin, VideoGalleryTracker.SessionType.ExternalApp, url)
        // Set before launching so the next resume callback counts as the return from this url.
        opened = true
        ExternalLinkOpener.open(url, activity)
    }

    // Stops observing and reports the close once the host comes back after the external app
    override fun v(owner: l_2) {
        if (opened) {
            activity.lifecycle.c(this)
            opened = false
            tracker.trackClose()
        }
    }

    override fun N0(owner: l_2) {
    }

    override fun P(owner: l_2) {
    }

    override fun Y(owner: l_2) {
    }

    override fun Z0(owner: l_2) {
    }

    override fun r(owner: l_2) {
    }
}
