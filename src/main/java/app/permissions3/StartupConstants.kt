/*
 * Holds a shared integer start value, exposed to Java as a static field.
 */
package app.permissions3

interface StartupConstants {

    companion object {
        @JvmField
        val startValue: Int = 0
    }
}
