/*
 * Exact host matching against a fixed set.
 */
package urls

import android.net.Uri

/** Tells the video links that an external video app opens (YouTube pages and short links) from the rest. */
object VideoUrlMatcher {
    private val hosts = setOf("youtube.com", "www.youtube.com", "m.youtube.com", "youtu.be")

    fun matches(url: String): Boolean {
        val uri = Uri.parse(url)
        // Scheme and host must match exactly and case-sensitively; music.youtube.com, for example,
        // gives false.
        return (uri.scheme == "https" || uri.scheme == "http") && uri.host in hosts
    }
}
