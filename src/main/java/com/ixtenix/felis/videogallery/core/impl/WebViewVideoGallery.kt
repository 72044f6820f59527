/*
 * Shows a video url on the web view gallery screen through navigation and tracks it as a session.
 * open listens for activity results, navigates under REQUEST_CODE, starts the tracker session and
 * saves the current scene before switching to the video gallery scene; the matching result ends
 * the session and restores that scene.
 */
package com.ixtenix.felis.videogallery.core.impl

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import navigation.Destination.WebViewVideoGallery as WebViewGallery
import navigation.NavigationProvider

class WebViewVideoGallery(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker,
    private val session: Session
) : VideoGallery, Navigation.ResultListener {

    companion object {
        private const val REQUEST_CODE = 1515
    }

    /**
     * Saved by open; a REQUEST_CODE result that arrives before any open fails in requireNotNull.
     */
    private var previousScene: Session.Scene? = null

    override fun canOpen(url: String) =
        isDestinationReachable(WebViewGallery(url), activity)

    override fun open(url: String, origin: String?, onExit: (String?) -> Unit) {
        val navigation = NavigationProvider.get(activity)
        navigation.observeActivityResult(activity, this)
        navigation.navigateToRoute(idUrl = WebViewGallery(url), requestCode = REQUEST_CODE)
        tracker.onSessionStart(origin, VideoGalleryTracker.PlayerType.WebView, url)
        previousScene = session.getScene()
        session.setScene(Session.Scene.VideoGallery)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, bundle: Bundle?): Boolean {
        // Results with any other request code are left alone and reported as not handled.
        if (requestCode == REQUEST_CODE) {
            tracker.onSessionEnd()
            session.setScene(requireNotNull(previousScene))
            NavigationProvider.get(activity).setActivityResultListener(this)
            return true
        }
        return false
    }
}
