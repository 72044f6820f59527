/*
 * Finds the single ImplementationContract implementation registered with ServiceLoader,
 * initialises it with the host activity and returns it, or returns null when none is registered.
 * Each service found is treated as a Loader and has load(activity) called as it is iterated,
 * before the count is checked.
 */
package app.di.activity

import app.backevent.TextFormatter
import app.dispatch.HostActivity
import implementationcontract.ImplementationContract
import dagger.internal.Factory
import java.util.ServiceLoader
import app.callbacks.Loader
import javax.inject.Provider

class ImplementationResolverFactory(private val activityProvider: Provider<HostActivity>) : Factory<ImplementationContract?> {

    override fun get(): ImplementationContract? {
        val activity = activityProvider.get()
        val serviceList: ArrayList<Loader> = ArrayList()
        val serviceLoader = ServiceLoader.load(
            ImplementationContract::class.java, ImplementationContract::class.java.classLoader).iterator()

        // Every implementation is loaded inside this loop, so with two registered, both receive
        // load(activity) before the IllegalStateException below is thrown.
        while (serviceLoader.hasNext()) {
            // The cast throws ClassCastException if an implementation does not also implement
            // Loader.
            val service = serviceLoader.next() as Loader
            service.load(activity)
            serviceList.add(service)
        }
        if (serviceList.size > 1) {
            throw IllegalStateException(
                TextFormatter.format(ImplementationContract::class.java, "Multiple implementations available when expecting only one for: '", '\'')
            )

        }
        // Zero implementations gives null, and exactly one is returned after its load call;
        // because a new ServiceLoader is created per get(), each call returns a freshly
        // instantiated object.
        return serviceList.firstOrNull() as ImplementationContract?
    }
}
