package billing.core.di

import android.content.Context
import android.content.SharedPreferences
import kj.c_2
import lj.a_2

internal class SharedPreferencesProvider(
    private val contextProvider: a_2<Context>
) : c_2<SharedPreferences> {
    /**
     * Each call returns the private "FelisBillingCoreCloud" preferences, separate from the
     * "FelisBillingCore" file.
     */
    override fun get(): SharedPreferences {
        val context = contextProvider.get()

        with (CoreDefaults) {
        }
        return context.getSharedPreferences(
            "FelisBillingCoreCloud",
            Context.MODE_PRIVATE
        )
    }
}
