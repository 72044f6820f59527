/*
 * Resolves the single SingleImplementation implementation through ServiceLoader, calls
 * load(hostActivity) on each service found during iteration, and returns it, or null when none is
 * registered. Finding more than one throws IllegalStateException, after every one of them has
 * already been loaded.
 */
package app.di.activity

import app.backevent.TextFormatter
import app.dispatch.HostActivity
import dagger.internal.Factory
import java.util.ServiceLoader
import app.callbacks.Loader
import javax.inject.Provider
import singleimplementation.SingleImplementation

class SingleImplementationLoader(private val activityProvider: Provider<HostActivity>) : Factory<SingleImplementation?> {

    override fun get(): SingleImplementation? {
        val hostActivity = activityProvider.get()
        val serviceList: ArrayList<Loader> = ArrayList()
        val serviceLoader = ServiceLoader.load(
            SingleImplementation::class.java, SingleImplementation::class.java.classLoader).iterator()

        while (serviceLoader.hasNext()) {
            // Each implementation must also implement app.callbacks.Loader; otherwise this cast
            // throws ClassCastException before any later implementation is reached.
            val service = serviceLoader.next() as Loader
            service.load(hostActivity)
            serviceList.add(service)
        }
        // For example, two registrations mean two load calls and then this exception, while a
        // single registration skips it and is returned below.
        if (serviceList.size > 1) {
            throw IllegalStateException(
                TextFormatter.format(
                    SingleImplementation::class.java,
                    "Multiple implementations available when expecting only one for: '",
                    '\'')
            )

        }
        return serviceList.firstOrNull() as SingleImplementation?
    }
}
