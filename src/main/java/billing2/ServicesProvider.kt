/*
 * Like the other billing providers, it keeps nothing and reads the services' analytics at each
 * get.
 */
package billing2

import analytics.Analytics
import app.services2.AppServices
import javax.inject.Provider

/**
 * The app's analytics, for the purchase update handler.
 */
class ServicesProvider(private val appServices: AppServices) : Provider<Analytics> {
    override fun get(): Analytics = appServices.analytics
}
