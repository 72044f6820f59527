/*
 * Sends a video url into the app's own gallery screens through navigation, either as one cinema or
 * iap destination or as a chain of showcase, playlist or deep link, and player routes. canOpen
 * checks reachability and url shape. open picks the routes and a request code and listens for
 * activity results; only the route chain starts a tracker session and swaps the session scene.
 * onActivityResult matches the code, passes the cinema result to the stored onExit or ends the
 * session and restores the scene, then drops onExit.
 */
package com.ixtenix.felis.videogallery.core.impl

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import navigation.Destination
import navigation.Destination.DeepLink
import navigation.Destination.JwCinema
import navigation.Destination.JwIap
import navigation.Destination.VideoGalleryPlayer
import navigation.Destination.VideoGalleryPlaylist
import navigation.Destination.VideoGalleryShowcase
import navigation.NavigationProvider

class JwPlayerVideoGallery(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker,
    private val session: Session
) : VideoGallery, Navigation.ResultListener {

    companion object {
        private const val PLAYER_REQUEST = 1516

        // Shared by cinema and iap cinema urls
        private const val CINEMA_REQUEST = 1517

        private const val INTERNAL_URL_SCHEME = "o7internal"
        private const val CINEMA_URL_HOST = "videogallery/jw/cinema"
        private const val IAP_URL_HOST = "videogallery/jw/iap"
    }

    /**
     * Scene active before the route chain opened; a PLAYER_REQUEST result without that earlier
     * open fails in requireNotNull.
     */
    private var previousScene: Session.Scene? = null
    private var onExit: ((String?) -> Unit)? = null

    override fun canOpen(url: String): Boolean {
        // The showcase must be reachable for every url, and then the url must be a reachable deep
        // link, have the player path shape or carry a cinema prefix.
        return isDestinationReachable(VideoGalleryShowcase, activity) &&
            (isDestinationReachable(DeepLink(url), activity)
                || isPlayerPath(Uri.parse(url).pathSegments)
                || isCinemaUrl(url))
    }

    override fun open(url: String, origin: String?, onExit: (String?) -> Unit) {
        this.onExit = onExit
        if (isCinemaUrl(url)) {
            openCinemaVideo(url)
        } else {
            val idUrls = mutableListOf<Destination>()
            val uri = Uri.parse(url)
            val pathSegments = uri.pathSegments
            // Showcase is put first unless the url already ends on it, e.g. path /x/player/a/b
            // gives showcase, playlist a, player b.
            if (uri.lastPathSegment != "showcase") {
                idUrls += VideoGalleryShowcase
            }
            if (isPlayerPath(pathSegments)) {
                idUrls += VideoGalleryPlaylist(id = pathSegments[2])
                idUrls += VideoGalleryPlayer(id = pathSegments[3])
            } else {
                idUrls += DeepLink(url)
            }

            val navigation = NavigationProvider.get(activity)
            navigation.observeActivityResult(activity, this)
            // Tracker and scene change only on this branch, after navigation is asked for; cinema
            // urls leave both alone.
            navigation.navigateToRoutes(idUrls, PLAYER_REQUEST)
            tracker.onSessionStart(origin, VideoGalleryTracker.PlayerType.JwPlayer, url)
            previousScene = session.getScene()
            session.setScene(Session.Scene.VideoGallery)
        }
    }

    private fun openCinemaVideo(url: String) {
        val uri = Uri.parse(url)

        val destinationUrl = if (url.startsWith("$INTERNAL_URL_SCHEME://$CINEMA_URL_HOST")) {
            val videoId: String
            val iapItemId: String

            when (uri.pathSegments.size) {
                3 -> {
                    videoId = uri.pathSegments[2]
                    iapItemId = "Destination.DEFAULT_VALUE"
                }
                4 -> {
                    videoId = uri.pathSegments[2]
                    iapItemId = uri.pathSegments[3]
                }
                else -> throw IllegalStateException("Illegal cinema url path segment size, url='$url'")
            }
            JwCinema(videoId = videoId, playerId = iapItemId)
        } else {
            // Iap urls need exactly five segments, read in order from index 2 to 4, e.g. [jw, iap,
            // a, b, c] gives a, b, c.
            if (uri.pathSegments.size != 5) {
                throw IllegalStateException("Illegal iap cinema url path segment size, url='$url'")
            }
            JwIap(uri.pathSegments[2], uri.pathSegments[3], uri.pathSegments[4])
        }

        val navigation = NavigationProvider.get(activity)
        navigation.observeActivityResult(activity, this)
        navigation.navigateToRoutes(listOf(destinationUrl), CINEMA_REQUEST)
    }

    fun isCinemaUrl(url: String): Boolean {
        // Plain text prefix checks on the raw url, so case and exact spelling of scheme and host
        // matter.
        return url.startsWith("$INTERNAL_URL_SCHEME://$CINEMA_URL_HOST") ||
            url.startsWith("$INTERNAL_URL_SCHEME://$IAP_URL_HOST")
    }

    fun isPlayerPath(pathSegments: List<String>): Boolean {
        // Index 0 can be anything; indices 2 and 3 are later read as the playlist and player ids.
        return pathSegments.size == 4 && pathSegments[1] == "player"
    }

    /**
     * True only for the two request codes owned here; any other code is reported as not handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, bundle: Bundle?) =
        when (requestCode) {
            CINEMA_REQUEST -> {
                // Null reaches onExit when the bundle is null or holds no videoFinish string.
                onExit?.invoke(bundle?.getString("videoFinish"))
                NavigationProvider.get(activity).setActivityResultListener(this)

                onExit = null
                true
            }
            PLAYER_REQUEST -> {
                tracker.onSessionEnd()
                session.setScene(requireNotNull(previousScene))
                NavigationProvider.get(activity).setActivityResultListener(this)

                onExit = null
                true
            }

            else -> false
        }
}
