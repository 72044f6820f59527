/*
 * Carries the analytics payload sent when preference collection completes. Moshi serializes it
 * with short JSON keys through the paired generated adapter. Every field is optional, so a payload
 * with missing keys still decodes. The exception is complianceModuleVersion, which falls back to
 * "2.9.0" when absent. subjectPreferences is a var, so it can be replaced after construction.
 */
package com.ixtenix.compliance.core.analytics

import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.ixtenix.compliance.core.data.internal.persistence.model.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true has Moshi use PreferenceCollectionCompletedEventDataJsonAdapter for this
 * class instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class PreferenceCollectionCompletedEventData(
    @Json(name = "firebaseId")
    val firebaseId: String? = null,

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
) {
    companion object {

    }
}
