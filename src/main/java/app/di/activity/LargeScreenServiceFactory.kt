package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import javax.inject.Provider
import largescreen.LargeScreen
import largescreen.LargeScreenService
import largescreen.LargeScreenServiceCreator
import largescreen.getInstance

/**
 * Unscoped factory; caching, if any, comes from the service holder keyed by the activity rather
 * than from DoubleCheck.
 */
class LargeScreenServiceFactory(
  @JvmField val activityProvider: Provider<HostActivity>
) : Factory<LargeScreenService> {
  override fun get(): LargeScreenService? {
    val activity = activityProvider.get()
    // The creator is only used when the holder has no instance yet; the cast fails with
    // ClassCastException if the holder returns another type.
    // With no large-screen plug-in on the class path the service is null, which its users (the inventory binding, the
    // large-screen handler) take.
    return LargeScreen.serviceHolder.getInstance(activity, LargeScreenServiceCreator(activity, 0)) as LargeScreenService?
  }
}
