package lifecycle

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/** The scope androidx ties to a lifecycle owner (LifecycleOwner.lifecycleScope). */
typealias LifecycleHelper = LifecycleCoroutineScope

/**
 * The activity graph's call forms of androidx's LifecycleOwner.lifecycleScope.
 */
object LifecycleOwnerHelper {
    fun create(owner: LifecycleOwner): LifecycleHelper = owner.lifecycleScope

    fun get(owner: LifecycleOwner): LifecycleHelper = owner.lifecycleScope

    fun lifecycleScope(owner: LifecycleOwner): LifecycleHelper = owner.lifecycleScope
}
