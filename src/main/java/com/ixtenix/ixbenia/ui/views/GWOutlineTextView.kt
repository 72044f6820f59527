/*
 * Draws outlined text by painting the text as a stroke in outlineColor at offsets around its
 * position, then filled in the original color on top, with drawingOutline set for that whole
 * sequence.
 */
package com.ixtenix.ixbenia.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ixtenix.talkinggingerplayground.R
import kotlin.math.cos
import kotlin.math.sin

class GWOutlineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Captured at construction, before the init block; while the outline is active onDraw restores
     * this color, replacing any text color set later.
     */
    val defaultTextColor: Int = currentTextColor
    var outlineColor: Int = defaultTextColor
    var outlineWidth: Float = 0f
    var drawingOutline = false

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.OutlineTextView)
            outlineColor = a.getColor(0, currentTextColor)
            outlineWidth = a.getDimension(1, 0f)
            // Each side is padded by the outline width, truncated to whole pixels (3.6 adds 3), so
            // offset strokes are not clipped.
            setPadding(paddingStart + outlineWidth.toInt(), paddingTop + outlineWidth.toInt(), paddingEnd + outlineWidth.toInt(), paddingBottom + outlineWidth.toInt())
            a.recycle()
        }
    }

    // Invalidation is suppressed while the outline passes change the text color.
    override fun invalidate() {
        if (!drawingOutline) {
            super.invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The outline color defaults to the text color, so without a differing color attribute no
        // outline is drawn.
        if(outlineWidth > 0f && outlineColor != defaultTextColor) {
            drawingOutline = true

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = outlineWidth
            setTextColor(outlineColor)

            if (canvas != null) {
                canvas.save()
                // Steps 0, 15 … 345 give 24 stroked passes, each shifted outlineWidth from the
                // origin and shifted back after drawing so offsets do not accumulate.
                for (theta in 0 until 360 step 15) {
                    canvas.translate(
                        (outlineWidth * cos(theta.toDouble())).toFloat(),
                        (outlineWidth * sin(theta.toDouble())).toFloat()
                    )
                    super.onDraw(canvas)
                    canvas.translate(
                        -(outlineWidth * cos(theta.toDouble())).toFloat(),
                        -(outlineWidth * sin(theta.toDouble())).toFloat()
                    )
                }
                canvas.restore()
            }

            paint.style = Paint.Style.FILL
            setTextColor(defaultTextColor)
            super.onDraw(canvas)

            drawingOutline = false
        } else {
            super.onDraw(canvas)
        }
    }
}
