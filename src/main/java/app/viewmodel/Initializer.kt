/*
 * Pairs a ViewModel class with a function that builds it from CreationExtras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

class Initializer<T : ViewModel>(
    @JvmField val clazz: Class<T>,
    @JvmField val initializer: (CreationExtras) -> T
)
