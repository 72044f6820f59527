/*
 * Reads the id from the felis_push_settings_id string resource of the given context, so it follows
 * that context's resource configuration.
 */
package notifications

import android.content.Context
import com.ixtenix.talkinggingerplayground.R

/** The push settings id that prefixes the push token sent with the config request. */
object SettingsIdProvider {
    fun getSettingsId(context: Context): String = context.getString(R.string.felis_push_settings_id)
}
