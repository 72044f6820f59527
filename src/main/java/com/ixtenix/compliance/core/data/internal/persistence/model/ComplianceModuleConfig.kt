package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Object representing the ComplianceModuleConfig.
 *
 * @param activeRegulation active regulation, if any
 * @param complianceModuleVersion version of compliance module, "2.9.0" by default
 * @param complianceChecks list of compliance checks and their evaluators
 * @param subjectPreferenceCollectors list of subject preference collectors
 * @param subjectPreferences map of subject preferences
 */
@JsonClass(generateAdapter = true)
data class ComplianceModuleConfig(
    @Json(name = "aR")
    val activeRegulation: Regulations? = null,
    @Json(name = "cMV")
    val complianceModuleVersion: String = "2.9.0",
    @Json(name = "sPC")
    val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,
    @Json(name = "sP")
    var subjectPreferences: Map<String, SubjectPreference>? = null,
    @Json(name = "cC")
    val complianceChecks: List<ComplianceCheck>? = null
)
