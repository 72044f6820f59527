package app.loader

/**
 * Touching this object runs its init block, which in turn initialises the Config2 companion.
 */
object Defaults {
    const val DEFAULT: Int = 0

    init {
        // Loads Config2 together with this object
        Config2.VALUE
    }
}
