/*
 * Finds LoadingScreen implementations through ServiceLoader, loads each with the host activity,
 * and returns the only one, or null when none is registered.
 */
package app.di.activity

import app.dispatch.HostActivity
import com.ixtenix.felis.loadingscreen.LoadingScreen
import dagger.internal.Factory
import javax.inject.Provider
import app.backevent.TextFormatter
import java.util.ServiceLoader

class LoadingScreenFactory(
  @JvmField val activityProvider: Provider<HostActivity>
) : Factory<LoadingScreen> {
  override fun get(): LoadingScreen? {
    val activity = activityProvider.get()
    val iterator = ServiceLoader.load(LoadingScreen::class.java, LoadingScreen::class.java.classLoader).iterator()
    val list = ArrayList<LoadingScreen>()
    while (iterator.hasNext()) {
      val loadable = iterator.next()
      // Loading happens before the count check, so two registrations are both loaded before the
      // exception.
      loadable.load(activity)
      list.add(loadable)
    }
    // At most one implementation may be registered
    if (list.size > 1) {
      throw IllegalStateException(
        TextFormatter.format(
          LoadingScreen::class.java,
          "Multiple implementations available when expecting only one for: '",
          '\''
        )
      )
    }
    return list.firstOrNull()
  }
}
