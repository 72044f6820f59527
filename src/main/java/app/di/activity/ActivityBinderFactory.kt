package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import androidx.lifecycle.LifecycleCoroutineScope
import lifecycle.LifecycleOwnerHelper
import javax.inject.Provider

/**
 * Hands out the activity's lifecycleScope; androidx keeps one per lifecycle, so every call returns the same scope.
 */
class ActivityBinderFactory(private val activityProvider: Provider<HostActivity>) : Factory<LifecycleCoroutineScope> {

    override fun get(): LifecycleCoroutineScope {
        return LifecycleOwnerHelper.create(activityProvider.get())
    }
}
