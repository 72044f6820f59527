/*
 * Keeps the application context and hands out a navigator and an external launcher, each created
 * lazily on first request and shared afterwards. Whichever getter runs first stores its caller's
 * application context, and later calls never replace it, so context stays null until one of them
 * is called.
 */
package app.services

import android.content.Context
import app.billing.felis.ServiceFactory
import app.runtime.ServiceProviders
import banner.DefaultFailRunnable

object ServiceLocator {

    var applicationContext: Context? = null

    /** The same application context, under the name the navigator lookup reads. */
    val context: Context?
        get() = applicationContext

    private val navigatorLazy = lazy(ServiceFactory.SERVICE_LOADER_FACTORY)
    private val launcherLazy = lazy(DefaultFailRunnable.failRunnableFactory)
    private val handlerLazy = lazy(ServiceProviders.pushProvider)

    fun getNavigator(context: Context): AppNavigator? {
        if (applicationContext == null) {
            applicationContext = context.applicationContext
        }
        return navigatorLazy.value
    }

    fun getIntentLauncher(context: Context): ExternalLauncher {
        if (applicationContext == null) {
            applicationContext = context.applicationContext
        }
        return launcherLazy.value
    }
}
