package com.ixtenix.ixbenia.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ixtenix.talkinggingerplayground.R

/**
 * An [ImageView] that supports touch states.
 *
 * If it's clickable. It will automatically apply a filter when clicked.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

	/**
	 * Tints the image while it is pressed and clears the tint otherwise.
	 */
	override fun drawableStateChanged() {
		super.drawableStateChanged()

		val drawableState = drawableState
		val index = drawableState.indexOfFirst {
			it == android.R.attr.state_pressed
		}
		if (index >= 0) {
			setColorFilter(resources.getColor(R.color.gw_design_close_tint))
		} else {
			// A transparent filter leaves the image unchanged.
			setColorFilter(Color.TRANSPARENT)
		}
	}
}
