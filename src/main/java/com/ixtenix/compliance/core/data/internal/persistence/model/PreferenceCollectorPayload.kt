/*
 * Holds the content a preference collector carries: the active regulation, the module version,
 * collectors, subject preferences, compliance checks, non-IAB vendors, local storage entries, the
 * global vendor list and the selected collector id. Each is stored under a short JSON key. Every
 * field has a default, so any key can be missing.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * complianceModuleVersion falls back to the literal "2.9.0" when its key is absent.
 * subjectPreferences is the only var, so it can be replaced after construction.
 */
@JsonClass(generateAdapter = true)
data class PreferenceCollectorPayload(
    @Json(name = "aR")
    val activeRegulation: Regulations? = null,
    @Json(name = "cMV")
    val complianceModuleVersion: String = "2.9.0",
    @Json(name = "sPC")
    val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,
    @Json(name = "sP")
    var subjectPreferences: Map<String, SubjectPreference>? = null,
    @Json(name = "cC")
    val complianceChecks: List<ComplianceCheck>? = null,
    @Json(name = "nonIAB")
    val nonIabVendors: List<NonIabVendor>? = null,
    @Json(name = "lS")
    val localStorage: Map<String, Any>? = null,
    @Json(name = "gvl")
    val globalVendorList: GlobalVendorList? = null,
    @Json(name = "sPCID")
    val selectedPreferenceCollectorId: String? = null
)
