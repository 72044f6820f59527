package app.di.activity

import app.dispatch.HostActivity
import app.lornetia.SplashAdLoader

/** The game activity's startup flow (LorneTia) for the graph's getSplashAdLoader: a new one for each call. */
object SplashAdLoaderProvider {
    @JvmStatic
    fun provide(activity: HostActivity): SplashAdLoader = SettingsScreenFactory.create(activity)
}
