/*
 * Keeps a listener informed about whether the session's URL can be opened by some video gallery.
 * On construction it computes availability in the scope and always reports it. After that, each
 * Idle load result triggers a new check, and only changes are reported. A URL counts as available
 * only when it is non-blank and the factory returns a gallery for it.
 */
package videogallery

import androidx.lifecycle.Observer
import app.dispatch.HostActivity
import app.settings.LoadResult
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listener.VideoGalleryListener

internal class VideoGalleryObserver(
    private val activity: HostActivity,
    private val config: Config,
    private val listener: VideoGalleryListener,
    private val galleryFactory: VideoGalleryFactory,
    private val scope: CoroutineScope,
) : Observer<LoadResult> {


    private var available = false

    init {
        scope.launch {
            available = activity.isAvailable()
            listener.onAvailableChanged(available)
        }
    }

    /**
     * Load results other than Idle are ignored.
     */
    override fun onChanged(value: LoadResult) {
        if (value is LoadResult.Idle) {
            scope.launch {
                val newValue = activity.isAvailable()
                if (newValue != available) {
                    listener.onAvailableChanged(newValue)
                    available = newValue
                }
            }
        }
    }

    private suspend fun HostActivity.isAvailable(): Boolean {
        val url = config.getSession()?.url ?: ""
        return url.isNotBlank() && galleryFactory.createGallery(
            activity = this,
            url = url,
        ) != null
    }
}
