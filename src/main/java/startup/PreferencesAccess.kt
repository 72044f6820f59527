/*
 * Forwards to the package preferences helper.
 */
package startup

import android.content.Context
import android.content.SharedPreferences
import app.compat2.PreferencesHelper

/** The app's default preferences file, under the name the startup flow reads it by. */
object PreferencesAccess {
    /**
     * JvmStatic lets Java call getPreferences without going through INSTANCE.
     */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences = PreferencesHelper.getPackagePrefs(context)
}
