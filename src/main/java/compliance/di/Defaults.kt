package compliance.di

/**
 * Holds a shared ZERO constant and a mutable, initially null, singleton slot.
 */
interface Defaults {
    companion object {
        const val ZERO = 0
    }

    object SingletonHolder {
        @JvmField
        var instance: Defaults? = null
    }
}
