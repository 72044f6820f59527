// Stand-in for the game wall UI library (the maker's own, not served by any registry): the game wall host the app
// finds by ServiceLoader (META-INF/services/playback.PlaybackController) and loads with the activity. It shows a plain
// placeholder wall over the activity's content and keeps what the app sets (sound, minigames url, listeners).
package gamewallui

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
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
    val listeners = ArrayList<PlaybackController.Listener>()
    private var wallView: TextView? = null

    val isShown: Boolean
        get() = wallView != null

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
        val host = activity ?: return
        if (wallView != null) return
        val view = TextView(host).apply {
            text = "Game wall"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(40, 90, 160))
        }
        host.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        wallView = view
    }

    override fun pause() {
        val view = wallView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        wallView = null
    }
}
