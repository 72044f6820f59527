/*
 * Three entry points that all return the owner's existing lifecycleScope, so every caller shares
 * the one scope that androidx cancels when the owner is destroyed.
 */
package lifecycle

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/**
 * The activity graph's call forms of androidx's LifecycleOwner.lifecycleScope.
 */
object LifecycleOwnerHelper {
    /**
     * create builds nothing new; it only reads the owner's scope.
     */
    fun create(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

    fun get(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

    fun lifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
