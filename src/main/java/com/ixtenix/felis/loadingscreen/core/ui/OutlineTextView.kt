/*
 * Draws its text twice per frame: first as a stroke in the outline color and width, then as a
 * normal fill in the text color, which gives outlined lettering. Text colors set through
 * setTextColor are stored as the fill color. The outline color and width come from the
 * OutlineTextView attributes or the two setters, and take effect on the next draw.
 */
package com.ixtenix.felis.loadingscreen.core.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ixtenix.talkinggingerplayground.R

class OutlineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    private var outlineColor: Int = Color.BLACK
    private var outlineWidth = 0f
    private var fillColor: Int = Color.BLACK
    /**
     * True while onDraw swaps colors, so the invalidate requests that those super.setTextColor
     * calls make are dropped instead of starting a redraw loop.
     */
    private var drawingOutline = false

    override fun invalidate() {
        if (drawingOutline) return
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawingOutline = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = outlineWidth
        super.setTextColor(outlineColor)
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0f
        super.setTextColor(fillColor)
        drawingOutline = false
        super.onDraw(canvas)
    }

    /**
     * Measures with the paint set up as for the outline pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = outlineWidth
        super.setTextColor(outlineColor)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setOutlineColor(color: Int) {
        outlineColor = color
    }

    fun setOutlineWidth(width: Float) {
        outlineWidth = width
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        fillColor = color
    }

    override fun setTextColor(colors: ColorStateList?) {
        super.setTextColor(colors)
        // A ColorStateList has no single color, so the color it resolves to for the current state
        // is stored as the fill color.
        fillColor = currentTextColor
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView, 0, 0).apply {
            outlineColor = getColor(0, Color.BLACK)
            outlineWidth = getDimension(1, 0f)
        }.recycle()
        // Kotlin property initializers run after the superclass constructor, so fillColor was
        // reset to black even if the XML text color was already applied; this reads the real color
        // back.
        fillColor = currentTextColor
    }
}
