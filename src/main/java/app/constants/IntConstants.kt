package app.constants

object IntConstants {
    /**
     * Compile-time zero taken from ValueHolder, so both always agree.
     */
    const val ZERO: Int = ValueHolder.VALUE
}
