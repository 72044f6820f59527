/*
 * Keeps one lazily built tracker for the process and hands it to every VideoGalleryFactory it
 * makes. AppServices.instance must be ready before the first call of any member.
 */
package gallery

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.services2.AppServices
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryRepository
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTrackerImpl
import listener.VideoGalleryListener
import videogallery.VideoGalleryFactory
import videogallery.VideoGalleryObserver

/**
 * The video gallery as the activity sees it: one tracker for the app, and the gallery's availability for the
 * game, rechecked whenever the config changes while [owner] is active.
 */
object VideoGallery {

    /**
     * Built on first use from the app's analytics, JSON parser, preferences and app scope.
     */
    private val appTracker: VideoGalleryTracker by lazy {
        val services = AppServices.instance
        VideoGalleryTrackerImpl(services.analytics, services.jsonParser, VideoGalleryRepository(services.preferences, services.jsonParser), services.appScope)
    }

    fun getTracker(): VideoGalleryTracker = appTracker

    fun observeEvents(activity: FragmentActivity, owner: LifecycleOwner, listener: VideoGalleryListener) {
        val services = AppServices.instance
        val factory = VideoGalleryFactory(appTracker, services.session)
        // Each call makes a new factory and observer, and the observation is tied to owner, so
        // every activity registers its own.
        services.config.state.observe(owner, VideoGalleryObserver(activity, services.config, listener, factory, owner.lifecycleScope))
    }

    /** The engine's openVideoGallery: opens the config's gallery url in the gallery that can show it, if any. */
    fun open(activity: FragmentActivity, origin: String?) {
        val services = AppServices.instance
        // The launch runs in the activity's lifecycleScope, so it is cancelled along with the
        // activity. A missing session, a null url or no matching gallery ends it without opening
        // anything.
        activity.lifecycleScope.launch {
            val url = services.config.getSession()?.url ?: return@launch
            VideoGalleryFactory(appTracker, services.session).createGallery(activity, url)?.open(url, origin)
        }
    }
}
