/*
 * Dagger factory that returns the private FelisBillingCoreCloud preferences. This file is separate
 * from the FelisBillingCore file that holds the paid-user flag.
 */
package billing.core.di

import android.content.Context
import android.content.SharedPreferences
import dagger.internal.Factory
import javax.inject.Provider

internal class SharedPreferencesProvider(
    private val contextProvider: Provider<Context>
) : Factory<SharedPreferences> {
    override fun get(): SharedPreferences {
        val context = contextProvider.get()

        with (CoreDefaults) {
        }
        // Android caches preference objects by name, so repeated get() calls return the same
        // instance.
        return context.getSharedPreferences(
            "FelisBillingCoreCloud",
            Context.MODE_PRIVATE
        )
    }
}
