package app.di.activity

import androidx.fragment.app.FragmentActivity as HostActivity
import injection.Factory
import obstructions.DisplayObstructions
import obstructions.DisplayObstructionsProvider
import providers.Provider

/**
 * Obtains the obstructions for the current activity from the shared provider instance.
 */
class ToolbarFactory(private val activityProvider: Provider<HostActivity>) : Factory<DisplayObstructions> {

    override fun get(): DisplayObstructions {
        val dps = DisplayObstructionsProvider.getInstance().forActivity(activityProvider.get())
        return dps
    }
}
