/*
 * Java callers reach these as static methods. Each one accepts a nullable drawable and ignores
 * both arguments.
 */
package coil.transition

import android.graphics.drawable.Drawable
import coil.transition.TransitionTarget

/**
 * Default no-op callbacks of a [TransitionTarget].
 */
internal object TransitionTargets {

    @JvmStatic
    fun onStart(target: TransitionTarget, drawable: Drawable?) {}

    @JvmStatic
    fun onError(target: TransitionTarget, drawable: Drawable?) {}

    @JvmStatic
    fun onSuccess(target: TransitionTarget, drawable: Drawable?) {}
}
