/*
 * Declares a settings store, also a Loader of Context, that turns tracking on or off.
 */
package app.settings2

import android.content.Context
import app.callbacks.Loader

interface SettingsStore : Loader<Context> {
    fun setTrackingEnabled(enabled: Boolean)
}
