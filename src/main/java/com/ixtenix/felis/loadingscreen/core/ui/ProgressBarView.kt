/*
 * A progress bar that slides a fill image horizontally behind a mask view; both views are inflated
 * from a layout and bound by hand. setProgress cancels any running animation and animates the
 * fill's translationX toward the new offset. It keeps the last target in currentTranslation so
 * that the next call starts from there.
 */
package com.ixtenix.felis.loadingscreen.core.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtenix.talkinggingerplayground.R
import loadingbinding.FlsLsProgressBarBinding
import ui.progress.ProgressAnimatorListener
import androidx.viewbinding.ViewBindings

class ProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: FlsLsProgressBarBinding
    var animator: ObjectAnimator? = null
    /**
     * Replaced with minus the fill width on the first call that makes the fill visible.
     */
    var currentTranslation = Int.MAX_VALUE.toFloat()

    fun setProgress(progress: Float) {
        animator?.cancel()
        binding.fill.run {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                // Starts fully shifted left by its own width, i.e. at progress 0; this needs the
                // fill to be measured already.
                currentTranslation = -measuredWidth.toFloat()
                translationX = currentTranslation
            }

            // Offset that hides the unfilled part, e.g. width 200 and progress 0.25 give -150;
            // progress 1 gives 0.
            val newTranslation = -measuredWidth * (1 - progress)

            // Full progress jumps straight to the end with no animation.
            if (progress == 1f) {
                translationX = newTranslation
            } else {
                animator = ObjectAnimator.ofFloat(
                    this,
                    "translationX",
                    currentTranslation,
                    newTranslation
                ).apply {
                    addListener(animatorListener)
                    start()
                }
            }

            // Set to the target even while the animation runs, so a later call starts its
            // animation from this value.
            currentTranslation = newTranslation
        }
    }

    private val animatorListener = ProgressAnimatorListener(this)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fls_ls_progress_bar, null, false)
        val progressBarFill = ViewBindings.findChildViewById<ImageView>(view, R.id.progressBarFill)
        val progressBarMask = ViewBindings.findChildViewById<ProgressBarMaskView>(view, R.id.progressBarMask)

        // Checks the fill first, so when both views are missing the message names the fill ID.
        if (progressBarFill == null || progressBarMask == null) {
            val missingId = if (progressBarFill == null)
                R.id.progressBarFill
            else
                R.id.progressBarMask

            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }

        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        binding = FlsLsProgressBarBinding(
            view as ConstraintLayout,
            progressBarFill,
            progressBarMask
        )

        addView(view)
    }
}
