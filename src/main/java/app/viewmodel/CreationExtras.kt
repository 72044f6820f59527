/*
 * Base for keyed extras whose subclasses read values, while Empty answers null for every key.
 */
package app.viewmodel

abstract class CreationExtras {
    @JvmField
    val values = mutableMapOf<Key<*>, Any?>()

    interface Key<T>

    abstract operator fun <T> get(key: Key<T>): T?

    object Empty : CreationExtras() {

        override fun <T> get(key: Key<T>): T? = null
    }
}
