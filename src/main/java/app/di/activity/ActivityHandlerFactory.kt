/*
 * Produces a large-screen handler by passing the host activity to LargeScreen.createHandler, once
 * per get.
 */
package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import javax.inject.Provider
import largescreen.LargeScreen
import largescreen.LargeScreenActivityHandler

class ActivityHandlerFactory(
  @JvmField val activityProvider: Provider<HostActivity>
) : Factory<LargeScreenActivityHandler> {
  override fun get(): LargeScreenActivityHandler {
    val activity = activityProvider.get()
    return LargeScreen.createHandler(activity)
  }
}
