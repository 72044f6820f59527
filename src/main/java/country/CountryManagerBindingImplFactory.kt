/*
 * Nothing is cached, so each binding gets whatever the two providers return at that call.
 */
package country

import app.countrymanager.CountryManager
import dagger.internal.Factory
import engine.countrymanager.CountryManagerBindingImpl
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a new country-code binding on each get() from the country manager and the activity's scope.
 */
class CountryManagerBindingImplFactory(
    private val countryManagerProvider: Provider<CountryManager>,
    private val activityScopeProvider: Provider<out CoroutineScope>,
) : Factory<CountryManagerBindingImpl> {
    /**
     * activityScopeProvider is declared as out CoroutineScope, so a provider of any scope subtype
     * is accepted.
     */
    override fun get(): CountryManagerBindingImpl =
        CountryManagerBindingImpl(countryManagerProvider.get(), activityScopeProvider.get())
}
