/*
 * Wraps one nullable URL string in a data class with value equality.
 */
package app.settings

data class VideoGallery(
    val url: String?
)
