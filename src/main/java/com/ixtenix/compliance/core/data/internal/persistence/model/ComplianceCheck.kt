package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Class containing compliance check id and list of evaluators for it.
 *
 * @param id compliance check to evaluate
 * @param protectedMode protected mode flag of the check
 * @param evaluatorList list of the evaluators of the check
 * @param parameters additional parameters of the check
 * @param vendorThirdPartyVendors optional map of string lists keyed by vendor
 * @param sanGateFlags optional list of third-party vendors
 */
@JsonClass(generateAdapter = true)
data class ComplianceCheck(
    @Json(name = "id")
    val id: ComplianceChecks,
    @Json(name = "pM")
    val protectedMode: Boolean = false,
    @Json(name = "eL")
    val evaluatorList: List<EvaluatorInfo> = listOf(),
    @Json(name = "p")
    val parameters: Map<String, String> = mapOf(),
    @Json(name = "vTPVs")
    val vendorThirdPartyVendors: Map<String, List<String>>? = null,
    @Json(name = "sGFs")
    val sanGateFlags: List<ThirdPartyVendor>? = null
)
