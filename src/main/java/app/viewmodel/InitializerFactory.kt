/*
 * Builds ViewModels by matching the requested class against the registered initializers and
 * calling the match with the extras. Creating a ViewModel without extras always throws.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelProvider as e0_2
import androidx.recyclerview.widget.p_2
import androidx.lifecycle.ViewModel as a0_2

class InitializerFactory(
    @JvmField vararg val initializers: Initializer<*>
) : e0_2.b_2 {

    override fun <T : a0_2> a(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method."
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : a0_2> b(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        var viewModel: a0_2? = null
        // The last initializer registered for the class wins.
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                // Every matching initializer is invoked, so earlier matches build instances that
                // are then discarded. Matching uses exact class equality, so a subclass never
                // matches.
                viewModel = initializer.initializer.invoke(extras) as? a0_2
            }
        }

        return (viewModel
            ?: throw IllegalArgumentException(
                p_2.a(modelClass, android.support.v4.media.a_2.c("No initializer set for given class "))
            )) as T
    }
}
