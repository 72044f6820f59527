package app.constants3

class DefaultValues {
    companion object {
        @JvmField
        val defaultValue: Int = 0

        /**
         * Reading the field makes sure DefaultSource's companion is initialized before
         * DefaultValues is used.
         */
        init {
            // Forces DefaultSource to be initialized
            DefaultSource.defaultValue
        }
    }
}
