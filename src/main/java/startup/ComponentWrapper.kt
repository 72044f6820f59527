/*
 * Provider that reads the preferences from the app services.
 */
package startup

import android.content.SharedPreferences
import app.services2.AppServices
import javax.inject.Provider

/** The app's shared preferences from the core graph, as the startup flow hands them to the permissions repository. */
class ComponentWrapper(private val services: AppServices) : Provider<SharedPreferences> {
    /**
     * The property is read anew on every get().
     */
    override fun get(): SharedPreferences = services.preferences
}
