/*
 * Looks up the single AppDataChecker implementation through ServiceLoader, calls
 * load(hostActivity) on each service found through the Loadable interface, and returns that
 * implementation, or null when none exists. More than one registered implementation throws
 * IllegalStateException, but only after all of them have been loaded.
 */
package app.di.activity

import app.backevent.TextFormatter
import app.datacheck.AppDataChecker
import app.dispatch.HostActivity
import dagger.internal.Factory
import java.util.ServiceLoader
import plugin.Loadable as Loader
import javax.inject.Provider

class ServiceResolverFactory(private val activityProvider: Provider<HostActivity>) : Factory<AppDataChecker?> {

    override fun get(): AppDataChecker? {
        val hostActivity = activityProvider.get()
        val serviceList: ArrayList<Loader> = ArrayList()
        val serviceLoader: Iterator<AppDataChecker> = ServiceLoader.load(
            AppDataChecker::class.java, AppDataChecker::class.java.classLoader).iterator()

        while (serviceLoader.hasNext()) {
            // Each implementation must also implement plugin.Loadable, which is imported here as
            // Loader, or this cast throws ClassCastException.
            val service = serviceLoader.next() as Loader
            service.load(hostActivity)
            serviceList.add(service)
        }
        if (serviceList.size > 1) {

            throw IllegalStateException(
                TextFormatter.format(
                    AppDataChecker::class.java,
                    "Multiple implementations available when expecting only one for: '",
                    '\'')
            )
        }
        // One registered class yields that instance and none yields null; because a new
        // ServiceLoader is created per call, each get() returns a new instance.
        return serviceList.firstOrNull() as AppDataChecker?
    }
}
