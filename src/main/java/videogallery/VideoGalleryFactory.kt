/*
 * Chooses a video gallery implementation for a URL and returns it only if that gallery reports it
 * can open the URL; otherwise it returns null.
 */
package videogallery

import app.dispatch.HostActivity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.videogallery.core.impl.ExternalAppVideoGallery
import com.ixtenix.felis.videogallery.core.impl.JwPlayerVideoGallery
import com.ixtenix.felis.videogallery.core.impl.WebViewVideoGallery
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import urls.VideoUrlMatcher

internal class VideoGalleryFactory(
    private val tracker: VideoGalleryTracker,
    private val session: Session,
) {

    fun createGallery(activity: HostActivity, url: String) = when {
        url.startsWith("o7internal://videogallery/jw") -> JwPlayerVideoGallery(activity, tracker, session)
        url.contains("o7internal") -> WebViewVideoGallery(activity, tracker, session)
        VideoUrlMatcher.matches(url) -> ExternalAppVideoGallery(activity, tracker)
        else -> null
    }.takeIf { it?.canOpen(url) ?: false }
}
