/*
 * Copies legacy non-IAB consent records into the vendor list during consent data migration. The
 * records are a JSON map kept in the private "consent_preferences" file under "consent_providers".
 * hasConsentProviders reports whether they still need copying, and addNonIabVendors decodes them
 * into Consent objects and appends a NonIabVendor for each.
 */
package com.ixtenix.compliance.core.obsoletedata.transformer

import android.content.Context
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import datatransformer.DataTransformer
import app.core.JsonSerializer
import app.provider2.LoggerHolder

class GdprNonIabConsentDataTransformer(
    private val sharedPreferences: SharedPreferencesDataProvider,
    private val jsonParser: JsonSerializer,
    private val context: Context,
) : DataTransformer("consent_gdpr") {

    /**
     * JSON model for non-IAB consents stored under `consent_providers`.
     *
     * Custom [adNetwork] and [consentPopupName] override [id] and [displayName], respectively,
     * via the `init` block.
     */
    @JsonClass(generateAdapter = true)
    data class Consent(
        @Json(name = "id")               var id: String,
        @Json(name = "displayName")      var displayName: String,
        @Json(name = "consentProvided")  val approved: Boolean = false,
        @Json(name = "alreadyShown")     val shown: Boolean = false,
        @Json(name = "consentTimestamp") val timestamp: Long = -1,
        @Json(name = "aN")               val adNetwork: String? = null,
        @Json(name = "cPN")              val consentPopupName: String? = null,
    ) {
        init {
            // The init block runs after the constructor on every decode, so a record with aN ends
            // up with that value in id. It is also the id passed on by addNonIabVendors.
            adNetwork?.let { id = it }
            consentPopupName?.let { displayName = it }
        }
    }

    // Only needed while no stored data exists yet and legacy consent providers are present.
    override fun hasConsentProviders(): Boolean = if (sharedPreferences.hasStoredData()) false else {
        // Returns true only if the legacy "consent_providers" key
        // is set.
        context.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE).getString("consent_providers", null) != null
    }

    override fun addNonIabVendors(vendors: MutableList<NonIabVendor>) {
      // Reads the same legacy file and key that hasConsentProviders checks, but does not test for
      // stored data itself. Callers rely on hasConsentProviders to decide whether this step runs.
      val prefs = context.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE)
        prefs.getString("consent_providers", null)?.let {
            // Only the map's values are used and its keys are dropped. If the string is absent or
            // decodes to null, nothing is added.
            val consents = jsonParser.fromJsonType<Map<String, Consent>>(Types.newParameterizedType(Map::class.java, String::class.java, Consent::class.java), it)
            // The same possibly overridden id fills both leading NonIabVendor arguments, and shown
            // and displayName are not carried over.
            val list = consents?.values?.map { NonIabVendor(it.id,it.id,it.approved,it.timestamp) }
            LoggerHolder.logger.debug("[GdprNonIabConsentDataTransformer] nonIabConsents = ${list?.size}")
            // Appends to whatever the caller already put in vendors and does not clear or
            // deduplicate it.
            list?.let{vendors.addAll(it)}
        }
    }

}
