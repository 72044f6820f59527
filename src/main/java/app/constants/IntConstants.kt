package app.constants

object IntConstants {
    /**
     * Compile-time zero taken from ValueHolder, so both always agree.
     */
    const val ZERO: Int = ValueHolder.VALUE

    /**
     * The most implementations a compliance service lookup accepts (ComponentFactory).
     */
    const val COMPLIANCE_NONZERO_LIMIT: Int = 1
}
