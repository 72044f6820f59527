/*
 * Supplies the AppStateMetadataTracker held by the global FelisComponent, which is reached through
 * ServiceLocator rather than injected providers; get() and the static provideService() return the
 * same result.
 */
package app.di.activity

import app.services2.FelisComponent
import performance.AppStateMetadataTracker
import felis.services.ServiceLocator
import dagger.internal.Factory

class ComponentFactory : Factory<AppStateMetadataTracker> {

    override fun get(): AppStateMetadataTracker {
        return provideService()
    }

    /**
     * A shared factory instance for callers that need a Factory object instead of calling
     * provideService directly.
     */
    object Holder {
        @JvmField
        val instance = ComponentFactory()
    }

    companion object {
        @JvmStatic
        fun provideService(): AppStateMetadataTracker {
            // The cast throws ClassCastException unless ServiceLocator's component is a
            // FelisComponent when this runs.
            val service = ServiceLocator.component as FelisComponent
            return service.appState.get()
        }
    }
}
