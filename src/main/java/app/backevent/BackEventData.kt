/*
 * Copies the four values of a platform BackEvent into plain immutable fields once, through
 * BackEventHelper, so later readers never touch the BackEvent itself.
 */
package app.backevent

import android.window.BackEvent

class BackEventData(backEvent: BackEvent) {

    @JvmField
    val touchX: Float
    @JvmField
    val touchY: Float
    @JvmField
    val progress: Float
    @JvmField
    val swipeEdge: Int

    /**
     * All four fields are read from the event here, in the constructor, and they never change
     * afterwards.
     */
    init {
        touchX = BackEventHelper.touchX(backEvent)
        touchY = BackEventHelper.touchY(backEvent)
        progress = BackEventHelper.progress(backEvent)
        swipeEdge = BackEventHelper.swipeEdge(backEvent)
    }

    /**
     * The text is labelled BackEventCompat rather than with this class's name.
     */
    override fun toString(): String {
        return "BackEventCompat{" +
                "touchX=" + this.touchX +
                ", touchY=" + this.touchY +
                ", progress=" + this.progress +
                ", swipeEdge=" + this.swipeEdge + '}'
    }

    companion object
}
