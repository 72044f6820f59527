package app.systemui

import android.app.Activity
import android.os.Build
import android.view.View

class SystemBarsController(val activity: Activity) {
    /** The content view's setup under the name the game activity's startup calls (its immersive mode). */
    fun attachToWindow(contentView: View) = setContentView(contentView)

    fun setContentView(contentView: View) {
        this.contentView = contentView
        activity.setupActivityEdgeToEdge(contentView)

        // The visibility listener is only registered below R; from R upward, bars are restored
        // only through reapplyInsets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity.window.decorView.setOnSystemUiVisibilityChangeListener(
                SystemUiVisibilityListener(
                    this
                )
            )
        }
    }

    /**
     * This must be set through setContentView before reapplyInsets or the listener runs, or access
     * throws.
     */
    internal lateinit var contentView: View

    /**
     * The window draws no background of its own, so the content shows through to the edges
     * under the hidden bars.
     */
    fun applyContentTransparency() {
        activity.window.setBackgroundDrawable(null)
    }

    fun reapplyInsets(hasFocus: Boolean) {
        // The setup is only redone when the window gains focus, since the bars may have been shown
        // while it was unfocused.
        if (hasFocus) {
            activity.setupActivityEdgeToEdge(contentView)
        }
    }
}
