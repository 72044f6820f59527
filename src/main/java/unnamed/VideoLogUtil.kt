/*
 * One log marker built once, plus a check on session sources.
 */
package unnamed

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** Log marker of the video gallery, and the check that a session came from a named place in the game. */
object VideoLogUtil {
    val marker: Marker = MarkerFactory.getMarker("VideoGallery")

    /**
     * Null, empty or whitespace-only sources give false.
     */
    fun isValid(source: String?): Boolean = !source.isNullOrBlank()
}
