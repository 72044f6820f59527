/*
 * When an animation ends, this listener sets the given ProgressBarView's animator property to
 * null; start, repeat and cancel do nothing.
 */
package ui.progress

import android.animation.Animator
import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarView

class ProgressAnimatorListener(val view: ProgressBarView) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        view.animator = null
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
