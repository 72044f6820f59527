/*
 * Static so Java callers can use it; no caching happens here, so any reuse of the loader is up to
 * the graph.
 */
package app.di.activity

import app.dispatch.HostActivity
import app.lornetia.SplashAdLoader

/** The activity's startup flow (its splash ad loader) as the graph hands it out: SettingsScreenFactory builds it. */
object SplashAdLoaderProvider {
  @JvmStatic
  fun provide(activity: HostActivity): SplashAdLoader = SettingsScreenFactory.create(activity)
}
