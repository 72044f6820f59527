/*
 * Sets the text, fill colour and outline colour of an outline text view in one call.
 */
package styling

import android.graphics.Color
import com.ixtenix.felis.loadingscreen.core.ui.OutlineTextView

/**
 * Shows [text] in [view], filled with [textColor] and outlined with [strokeColor] (white on black unless given).
 */
fun setTextAndColors(view: OutlineTextView, text: String, textColor: Int = Color.WHITE, strokeColor: Int = Color.BLACK) {
    view.text = text
    view.setTextColor(textColor)
    view.setOutlineColor(strokeColor)
    // Asks for one redraw after all three changes.
    view.invalidate()
}
