package navigation.imagecache

import coil.ImageLoader
import com.ixtenix.felis.navigation.Navigation

/**
 * Cleans up the image cache from memory.
 */
class NavigationCloseListener(
    val getImageLoader: () -> ImageLoader?,
    val condition: ClearCondition?
) : Navigation.BooleanCallback {

    /**
     * Clears the memory image cache.
     * (if not in landscape orientation)
     */
    override fun onResult(isLandscape: Boolean) {
        // A null condition counts as permission to clear; only an explicit false blocks it, and
        // closes in landscape never clear.
        if (!isLandscape && condition?.shouldClear() != false) {
            getImageLoader()?.memoryCache?.clear()
        }
    }
}
