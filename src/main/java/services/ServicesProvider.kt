/*
 * Provider of the context held by the app services.
 */
package services

import android.content.Context
import app.services2.AppServices
import app.services2.FelisComponent
import javax.inject.Provider

/**
 * The application context of the app services, for the loading screen's store.
 */
class ServicesProvider(private val appServices: AppServices) : Provider<Context> {
    /**
     * The cast throws ClassCastException unless appServices is a FelisComponent.
     */
    override fun get(): Context = (appServices as FelisComponent).context
}
