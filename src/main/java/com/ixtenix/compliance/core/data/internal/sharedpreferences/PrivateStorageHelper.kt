/*
 * getPreferencesMap reads one JSON string from the public preferences and turns each top-level
 * entry into a SpecificSharedPreference keyed by the entry's name.
 */
package com.ixtenix.compliance.core.data.internal.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/** Opens the public (default) and the private compliance preferences and reads the stored key map. */
object PrivateStorageHelper {

    /** The app's default preferences, where IAB keys are public to other SDKs. */
    fun getPublicPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getPrivatePreferences(context: Context, countryCode: String?): SharedPreferences =
        context.getSharedPreferences("o7compliance_private", Context.MODE_PRIVATE)

    /** The map that saveValues writes under "O7Compliance_SpecificSharedPrefsMap", empty when none. */
    fun getPreferencesMap(context: Context): MutableMap<String, SpecificSharedPreference> {
        val json = getPublicPreferences(context).getString("O7Compliance_SpecificSharedPrefsMap", null)
            ?: return mutableMapOf()
        // A malformed string throws JSONException here; nothing in this method catches it.
        val map = JSONObject(json)
        // E.g. {"a":{"key":"k","group":"g","valueClass":"c"}} gives a map where "a" holds
        // SpecificSharedPreference("k", "g", "c").
        return map.keys().asSequence().associateWithTo(mutableMapOf()) {
            val entry = map.getJSONObject(it)
            // An entry missing key, group or valueClass also throws JSONException.
            SpecificSharedPreference(entry.getString("key"), entry.getString("group"), entry.getString("valueClass"))
        }
    }
}
