/*
 * Exposes a companion constant that begin sets to zero during class initialization.
 */
package app.injection

interface InitConstants {
    companion object {
        private fun begin(): Int {
            return 0
        }

        @JvmField
        val DEFAULT_VALUE = begin()
    }
}
