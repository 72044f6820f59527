/*
 * Ties an Animator's run to a view's window attachment: the animation starts when the view is
 * attached and is cancelled when it is detached.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;

public class AnimatorAttachListener implements View.OnAttachStateChangeListener {

    public final Animator animator;

    public AnimatorAttachListener(Animator animator) {
        this.animator = animator;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        this.animator.start();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        this.animator.cancel();
    }
}
