// Stand-in for the game wall view library (the maker's own, not served by any registry): the wall's one view, which
// the app's game wall screen shows as its content. A plain placeholder wall that opens and closes; it keeps the
// minigames url and the publisher it is given, and the owner it was built for.
package gamewallcore

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import gamewallui.IxbeNiaCallbacks
import java.util.concurrent.atomic.AtomicBoolean

class IxbeNiaView(activity: Activity, callbacks: IxbeNiaCallbacks) {

    @JvmField
    val context: Context = activity

    /** Set when the player closed the wall. */
    val state = AtomicBoolean()

    var minigamesUrl: String? = null
        private set
    var publisher: String? = null
        private set

    val constraintLayout: FrameLayout = FrameLayout(activity).apply {
        visibility = View.GONE
        setBackgroundColor(Color.rgb(40, 90, 160))
        addView(TextView(activity).apply {
            text = "Game wall"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    init {
        instance = this
        plugin = callbacks
    }

    fun isOpen(): Boolean = constraintLayout.visibility == View.VISIBLE

    /** Opens at once; a close takes until the next frame, and [closing] is set until then. */
    fun setOpen(open: Boolean) {
        if (open) {
            state.set(false)
            constraintLayout.visibility = View.VISIBLE
        } else if (isOpen() && !closing) {
            closing = true
            constraintLayout.post {
                constraintLayout.visibility = View.GONE
                closing = false
            }
        }
    }

    fun updateMinigames(url: String) {
        minigamesUrl = url
    }

    fun startPublisher(publisher: String) {
        this.publisher = publisher
    }

    companion object {
        @JvmStatic
        lateinit var instance: IxbeNiaView
            private set

        @JvmStatic
        var plugin: IxbeNiaCallbacks? = null
            private set

        @JvmStatic
        var closing = false
            private set
    }
}
