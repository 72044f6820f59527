/*
 * Each get fetches the activity first, then loads the registered implementations through the host
 * interface's class loader. Exactly one has to exist, and it is loaded with the activity before
 * being returned.
 */
package app.di.activity

import app.backevent.TextFormatter
import app.dispatch.HostActivity
import dagger.internal.Factory
import gamewallhost.IxbeNiaHost
import java.util.ServiceLoader
import javax.inject.Provider

/**
 * Finds the one game wall UI registered (ServiceLoader) and loads it with the host activity; none or more than one
 * is an error.
 */
class IxbeNiaHostFactory(
  @JvmField val activityProvider: Provider<HostActivity>
) : Factory<IxbeNiaHost> {
  override fun get(): IxbeNiaHost {
    val activity = activityProvider.get()
    val hosts = ServiceLoader.load(IxbeNiaHost::class.java, IxbeNiaHost::class.java.classLoader).toList()
    // Zero and two or more fail alike, with a message naming the host interface.
    if (hosts.size != 1) {
      throw IllegalStateException(
        TextFormatter.format(IxbeNiaHost::class.java, "Expecting exactly one implementation for: '", '\'')
      )
    }
    return hosts[0].also { it.load(activity) }
  }
}
