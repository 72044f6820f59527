package com.ixtenix.felis.core.util

import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ConcurrentHashMap

/**
 * A cache that automatically releases per-lifecycle owner allocated resources when the owner is
 * destroyed.
 */
internal class LifecycleOwnerCache<T> {

    private val valuesByOwner = ConcurrentHashMap<LifecycleOwner, ValueHolder<T>>()

    /**
     * Returns the value for the given [owner]. If not already exists, sets it by calling the
     * [factory] method. When another value was stored for the [owner] in the meantime, that value
     * is returned instead.
     */
    fun get(owner: LifecycleOwner, factory: () -> T): T {
        // factory may run more than once when several callers miss at the same time; only the
        // value stored first is kept and returned.
        val valueHolder = valuesByOwner[owner] ?: ValueHolder(factory())
            .let { newValueHolder ->
                owner.addOnDestroyedCallback {
                    valuesByOwner.remove(owner)
                }
                valuesByOwner.putIfAbsent(owner, newValueHolder) ?: newValueHolder
            }
        return valueHolder.value
    }

    /**
     * A container class that wraps the value [value], so that null values can be cached too.
     */
    private class ValueHolder<T>(
        val value: T
    )
}
