package app.injection

/**
 * Touching this object also initializes InitConstants.
 */
object ConstantsHolder {

    @JvmField
    val DEFAULT_VALUE = 0

    init {
        // Initializes InitConstants together with this holder
        InitConstants.DEFAULT_VALUE
    }
}
