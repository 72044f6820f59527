// Stand-in for the game wall UI library (the maker's own, not served by any registry): the game wall host the app
// finds by ServiceLoader (META-INF/services/playback.PlaybackController) and loads with the activity. It keeps what
// the app sets (activity, sound, looping, minigames url, listeners, started or paused).
package gamewallui

import app.dispatch.HostActivity
import playback.PlaybackController

class IxbeNiaWall : PlaybackController {

    var activity: HostActivity? = null
        private set
    var soundEnabled = true
        private set
    var looping = false
        private set
    var minigamesUrl: String? = null
        private set
    var started = false
        private set
    val listeners = ArrayList<PlaybackController.Listener>()

    override fun load(value: HostActivity) {
        activity = value
    }

    override fun setEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }

    override fun addListener(listener: PlaybackController.Listener) {
        listeners.add(listener)
    }

    override fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    override fun setSource(source: String) {
        minigamesUrl = source
    }

    override fun start() {
        started = true
    }

    override fun pause() {
        started = false
    }
}
