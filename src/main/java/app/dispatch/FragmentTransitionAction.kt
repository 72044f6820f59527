/*
 * Function0 that reads its owner's transition implementation and transition, throwing
 * NullPointerException if either is null, and returns nothing.
 */
package app.dispatch

import android.view.ViewGroup
import base.CoroutineBase
import java.util.Objects

class FragmentTransitionAction(
    val owner: EffectsController.FragmentHolder,
    group: ViewGroup,
) : CoroutineBase(0), Function0<Unit> {
    override fun invoke() {
        val fragment = owner.transitionImpl
        owner.transition!!
        Objects.requireNonNull(fragment)
    }
}
