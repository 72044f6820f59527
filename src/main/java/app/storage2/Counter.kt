/*
 * Implementations own the stored count; each increment changes it and returns an Int.
 */
package app.storage2

/**
 * A stored count that goes up by one at each call.
 */
interface Counter {
    fun increment(): Int
}
