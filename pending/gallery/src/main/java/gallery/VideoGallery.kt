package gallery

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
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

    private val tracker: VideoGalleryTracker by lazy {
        val services = AppServices.instance
        VideoGalleryTrackerImpl(services.analytics, services.cacheStore, VideoGalleryRepository(services.preferences, services.cacheStore), services.appScope)
    }

    fun getTracker(): VideoGalleryTracker = tracker

    fun observeEvents(activity: FragmentActivity, owner: LifecycleOwner, listener: VideoGalleryListener) {
        val services = AppServices.instance
        val factory = VideoGalleryFactory(tracker, services.session)
        services.config.state.observe(owner, VideoGalleryObserver(activity, services.config, listener, factory, owner.lifecycleScope))
    }
}
