/*
 * Passes the HostActivity from its provider through unchanged, so it can be injected through this
 * factory's binding.
 */
package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import javax.inject.Provider

class FragmentActivityFactory(private val activityProvider: Provider<HostActivity>) : Factory<HostActivity> {

    override fun get(): HostActivity  {
        return activityProvider.get()
    }
}
