/*
 * Holds the config, the global vendor list and an optional NonIabVendor list under the short JSON
 * keys cMC, gvl and nonIab.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Each property has a default, so an empty JSON object reads as a fully default instance.
 */
@JsonClass(generateAdapter = true)
data class ComplianceModuleData(
    @Json(name = "cMC") var config: ComplianceModuleConfig = ComplianceModuleConfig(),
    @Json(name = "gvl") var globalVendorList: GlobalVendorList = GlobalVendorList(),
    @Json(name = "nonIab") var nonIabVendorList: List<NonIabVendor?>? = null
)
