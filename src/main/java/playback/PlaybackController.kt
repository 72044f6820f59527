/*
 * Declares a playback controller, loaded for a HostActivity, that takes a source, looping and
 * enabled flags, listeners, and start and pause calls.
 */
package playback

import app.callbacks.Loader
import app.dispatch.HostActivity

interface PlaybackController: Loader<HostActivity>{
    interface Listener {
    }
    fun setEnabled(enabled: Boolean)
    fun addListener(listener: Listener)
    fun setLooping(looping: Boolean)
    fun setSource(source: String)
    fun start()
    fun pause()

    companion object
}
