/*
 * Returns the DisplayObstructions for the provided host activity, obtained from
 * DisplayObstructionsProvider.forActivity on each get().
 */
package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import obstructions.DisplayObstructions
import obstructions.DisplayObstructionsProvider
import javax.inject.Provider

class ToolbarFactory(private val activityProvider: Provider<HostActivity>) : Factory<DisplayObstructions> {

    override fun get(): DisplayObstructions {
        val dps = DisplayObstructionsProvider.forActivity(activityProvider.get())
        return dps
    }
}
