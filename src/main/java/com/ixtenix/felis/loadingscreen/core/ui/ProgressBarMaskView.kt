/*
 * A FrameLayout that draws its children and then draws a fixed alpha bitmap over them with DST_IN.
 * The children stay visible only where the bitmap is opaque, scaled by its alpha. The bitmap is
 * drawn unscaled at the top-left corner.
 */
package com.ixtenix.felis.loadingscreen.core.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ixtenix.talkinggingerplayground.R

class ProgressBarMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var maskBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.loading_screen_progress_alpha)
    private var maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    init {
        // A software layer makes DST_IN composite against this view's own pixels rather than
        // whatever lies beneath it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint)
    }
}
