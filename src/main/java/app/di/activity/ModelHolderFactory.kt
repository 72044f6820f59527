/*
 * Returns the CountryManager from the global FelisComponent's userDataProviderProvider, reached
 * through ServiceLocator; get() and provideService() behave the same.
 */
package app.di.activity

import app.countrymanager.CountryManager
import app.services2.FelisComponent
import felis.services.ServiceLocator
import dagger.internal.Factory

class ModelHolderFactory : Factory<CountryManager> {

    override fun get(): CountryManager {
        return provideService()
    }

    object Holder {
        @JvmField val instance = ModelHolderFactory()
    }

    companion object {
        @JvmStatic
        fun provideService(): CountryManager {
            // Throws ClassCastException if ServiceLocator's component is not a FelisComponent at
            // call time.
            val felisComponent = ServiceLocator.component as FelisComponent

            val componentUserDataCheck = felisComponent

            return componentUserDataCheck.userDataProviderProvider.get()
        }
    }
}
