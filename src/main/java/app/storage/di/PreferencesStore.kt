/*
 * Keeps the store's state as booleans in the preferences it is given, under the private key
 * constant.
 */
package app.storage.di

import android.content.SharedPreferences
import storage.Store

/**
 * [Store] on shared preferences.
 */
class PreferencesStore(private val preferences: SharedPreferences) : Store {

    override fun setIapDisclaimerShown(shown: Boolean) {
        // apply() saves in the background; reads in this process see the new value at once.
        preferences.edit().putBoolean(KEY_IAP_DISCLAIMER_SHOWN, shown).apply()
    }

    override fun isRestored(): Boolean = preferences.getBoolean(KEY_IAP_DISCLAIMER_SHOWN, false)

    private companion object {
        const val KEY_IAP_DISCLAIMER_SHOWN = "iapDisclaimerShown"
    }
}
