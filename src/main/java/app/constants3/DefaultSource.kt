/*
 * Exposes a zero integer default as a static field on the interface companion.
 */
package app.constants3

interface DefaultSource {
    companion object {
        @JvmField
        val defaultValue: Int = 0
    }
}
