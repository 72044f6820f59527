/*
 * Discovers every Plugin registered with ServiceLoader, calls load(hostActivity) on each one, and
 * returns them as a list. The list is only produced through the static create, since get() has no
 * activity to pass.
 */
package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import java.util.ServiceLoader
import app.callbacks.Loader
import plugins.Plugin

class PluginListFactory : Factory<List<Plugin>> {

    // Instances are built through create(hostActivity)
    override fun get(): List<Plugin> {
        throw NullPointerException()
    }

    companion object {
        @JvmStatic
        fun create(hostActivity: HostActivity): List<Plugin> {
            val serviceList: ArrayList<Loader> = ArrayList()
            // A new ServiceLoader is created per call, so each create call instantiates and loads
            // fresh plugin objects; if no plugins are registered, the result is an empty list.
            val serviceLoader = ServiceLoader.load(Plugin::class.java, Plugin::class.java.classLoader).iterator()
            while (serviceLoader.hasNext()) {
                val service = serviceLoader.next() as Loader
                service.load(hostActivity)
                serviceList.add(service)
            }
            // The elements are the Plugin objects that ServiceLoader produced, kept in its
            // iteration order; the list is only typed as Loader, which is why the cast is needed.
            return serviceList as List<Plugin>
        }
    }
}
