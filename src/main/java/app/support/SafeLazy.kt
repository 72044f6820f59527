/*
 * Computes a value lazily under double-checked locking and serves it directly or as a property
 * delegate. A sentinel object marks the uncomputed state, so a null result is cached like any
 * other. reset returns the holder to the uncomputed state, so the next read reruns the
 * initializer.
 */
package app.support

import kotlin.reflect.KProperty

/**
 * Lazy initializer that can be reset to its uninitialized state.
 */
public class SafeLazy<T>(private val initializer : () -> T) {

    /**
     * Volatile lets the unlocked first read see a value written by another thread inside the lock.
     */
    @Volatile
    private var value: Any? = UninitializedValue
    private val lock: Any = Any()

    fun getValue(): T {
        val _v1 = value
        if (_v1 != UninitializedValue) {
            @Suppress("UNCHECKED_CAST")
            return _v1 as T
        }

        return synchronized(lock) {
            val _v2 = value
            if (_v2 != UninitializedValue) {
                @Suppress("UNCHECKED_CAST") (_v2 as T)
            } else {
                // If the initializer throws, value stays at the sentinel and the next read
                // retries.
                val typedValue = initializer()
                value = typedValue
                typedValue
            }
        }
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getValue()

    /**
     * The unlocked check skips locking when nothing is cached; reset never invokes the
     * initializer.
     */
    fun reset() {
        if (value != UninitializedValue) {
            synchronized(lock) {
                value = UninitializedValue
            }
        }
    }
}
