package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import externalapp.isExternalAppSupported
import externalapp.openExternalApp

internal class VideoGalleryExternal(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker
) : VideoGallery, DefaultLifecycleObserver {

    private var opened = false

    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onStart(owner: LifecycleOwner) = Unit
    override fun onPause(owner: LifecycleOwner) = Unit

    override fun canOpen(url: String) = isExternalAppSupported(url)

    override fun open(url: String, sessionId: String?, onExit: (String?) -> Unit) {
        // Observe activity lifecycle and wait until it is resumed again, see onResume() below.
        activity.lifecycle.addObserver(this)
        tracker.onSessionStart(sessionId, VideoGalleryTracker.PlayerType.ExternalApp, url)
        // The flag is set before leaving the app, so the first onResume() after return ends the
        // session; onResume() calls from other resumes are ignored while it is false.
        opened = true
        openExternalApp(url, activity)
    }

    override fun onResume(owner: LifecycleOwner) {
        // Back in the app after the external app was opened: the session ends here.
        if (opened) {
            // Removal happens before the session end so a later resume cannot end it twice.
            activity.lifecycle.removeObserver(this)
            opened = false
            tracker.onSessionEnd()
        }
    }

    override fun onStop(owner: LifecycleOwner) = Unit
    override fun onDestroy(owner: LifecycleOwner) = Unit
}
