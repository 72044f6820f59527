package app.viewmodel

import f1.a0_2

/**
 * Pairs a model class with the function that builds it from creation extras.
 */
class Initializer<T : a0_2>(
    @JvmField val clazz: Class<T>,
    @JvmField val initializer: (CreationExtras) -> T
)
