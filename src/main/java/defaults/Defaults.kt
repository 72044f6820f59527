/*
 * Exposes one compile-time default that is copied from ValueSource.
 */
package defaults

object Defaults {

    const val defaultValue = ValueSource.baseValue
}
