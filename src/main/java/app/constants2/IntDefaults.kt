/*
 * Holds DEFAULT_VALUE, a compile-time constant equal to 0.
 */
package app.constants2

object IntDefaults {

    const val DEFAULT_VALUE = 0
}
