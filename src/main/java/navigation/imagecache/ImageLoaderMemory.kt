package navigation.imagecache

import coil.ImageLoader
import com.ixtenix.felis.navigation.Navigation
import androidx.lifecycle.LifecycleOwner

/**
 * Utility for automatically cleaning up `coil`'s image cache in memory
 * caused by navigation actions.
 */
object ImageLoaderMemory {

    /** Clear image cache in memory on navigation close. **/
    fun clearMemoryOnNavigationClosed(
        lifecycleOwner: LifecycleOwner,
        navigation: Navigation,
        condition: ClearCondition? = null
    ) {
        // Registers a close listener tied to this lifecycle owner's lifetime.
        navigation.observeResult(
            lifecycleOwner,
            NavigationCloseListener(
                getImageLoader = { imageLoader },
                condition = condition
            )
        )
    }

    /**
     * Read at close time through a lambda, so assigning it after registration still takes effect;
     * null skips clearing.
     */
    var imageLoader: ImageLoader? = null
}
