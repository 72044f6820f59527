/*
 * A single callback that receives the gallery's availability as a boolean.
 */
package listener

/** Told whether the video gallery can be opened (the config names a gallery this app can show). */
interface VideoGalleryListener {
    fun onAvailableChanged(available: Boolean)
}
