/*
 * Suspends the caller until a lifecycle reaches at least a given state, with an owner shortcut
 * that delegates to its lifecycle.
 */
package app.support

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStateAtLeast

public suspend inline fun Lifecycle.whenAtLeast(minState: Lifecycle.State) {
    withStateAtLeast(minState) {}
}

public suspend inline fun LifecycleOwner.whenOwnerAtLeast(minState: Lifecycle.State) = lifecycle.whenAtLeast(minState)
