/*
 * Holds ZERO as a plain val that reads IntDefaults.DEFAULT_VALUE, which is 0.
 */
package app.constants2

object IntConstants {

    val ZERO = IntDefaults.DEFAULT_VALUE
}
