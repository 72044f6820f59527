package app.di.activity

import androidx.fragment.app.FragmentActivity as HostActivity
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Returns whatever the provider yields, with no caching of its own.
 */
class FragmentActivityFactory(private val activityProvider: Provider<HostActivity>) : Factory<HostActivity> {

    override fun get(): HostActivity  {
        return activityProvider.get()
    }
}
