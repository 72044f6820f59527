/*
 * Returns the Lifecycle of the provided host activity, read from the activity on each get().
 */
package app.di.activity

import androidx.lifecycle.Lifecycle
import app.dispatch.HostActivity
import dagger.internal.Factory
import javax.inject.Provider

class LifecycleFactory(private val activityProvider: Provider<HostActivity>) : Factory<Lifecycle> {

    override fun get(): Lifecycle {
        return activityProvider.get().lifecycle
    }
}
