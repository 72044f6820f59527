/*
 * Holds the compile-time zero that IntConstants.ZERO reads.
 */
package app.constants

interface ValueHolder {
    companion object {
        const val VALUE: Int = 0
    }
}
