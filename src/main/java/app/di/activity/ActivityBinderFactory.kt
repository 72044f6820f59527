package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import lifecycle.LifecycleHelper
import lifecycle.LifecycleOwnerHelper
import javax.inject.Provider

/**
 * Wraps the activity in a new LifecycleHelper on each call, so callers do not share a helper.
 */
class ActivityBinderFactory(private val activityProvider: Provider<HostActivity>) : Factory<LifecycleHelper> {

    override fun get(): LifecycleHelper {
        return LifecycleOwnerHelper.create(activityProvider.get())
    }
}
