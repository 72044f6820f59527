/*
 * Immutable Moshi model of one parsed global vendor list: version numbers, a last-updated string,
 * and string-keyed maps of purposes, features, stacks, data categories and vendors.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default (-1, null, "undefined" or an empty map), which the generated
 * adapter applies to any key missing from the JSON.
 */
@JsonClass(generateAdapter = true)
data class GlobalVendorList(
    @Json(name = "gvlSpecificationVersion") val gvlSpecificationVersion: Int = -1,
    @Json(name = "vendorListVersion") val vendorListVersion: Int? = null,
    @Json(name = "tcfPolicyVersion") val tcfPolicyVersion: Int = -1,
    @Json(name = "lastUpdated") val lastUpdated: String = "undefined",
    @Json(name = "purposes") val purposes: Map<String, Purpose> = emptyMap(),
    @Json(name = "specialPurposes") val specialPurposes: Map<String, Purpose> = emptyMap(),
    @Json(name = "features") val features: Map<String, Feature> = emptyMap(),
    @Json(name = "specialFeatures") val specialFeatures: Map<String, Feature> = emptyMap(),
    @Json(name = "stacks") val stacks: Map<String, Stack> = emptyMap(),
    @Json(name = "dataCategories") val dataCategories: Map<String, DataCategory> = emptyMap(),
    @Json(name = "vendors") val vendors: Map<String, Vendor> = emptyMap()
)
