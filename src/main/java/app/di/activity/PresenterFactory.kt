/*
 * Obtains the ShareApi for a host activity. It creates an entry through the shared ShareRegistry,
 * using an ActivityFactory wrapper, and calls get() on the result.
 */
package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import javax.inject.Provider
import share.ActivityFactory
import share.ShareApi
import share.ShareRegistry

class PresenterFactory(private val activityProvider: Provider<HostActivity>) : Factory<ShareApi> {

    companion object {
        @JvmStatic
        fun create(hostActivity: HostActivity): ShareApi =
            ShareRegistry.instance
                .create(hostActivity, ActivityFactory(hostActivity, 0))
                .get()
    }


    /**
     * Delegates to create, so the injected path and the static path build the ShareApi in the same
     * way.
     */
    override fun get(): ShareApi = create(activityProvider.get())
}
