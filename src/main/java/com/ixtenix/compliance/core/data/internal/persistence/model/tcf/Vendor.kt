/*
 * Describes one vendor entry read from JSON. id and name are required, and the usesCookies,
 * cookieRefresh and usesNonCookieAccess flags must always be passed to the constructor, though
 * each may be null. Lists default to empty and the other optional fields default to null when
 * their keys are absent.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key legIntPurposes maps to legitimateInterestPurposes; every other property uses its
 * own name as its key.
 */
@JsonClass(generateAdapter = true)
data class Vendor(@Json(name = "id") val id: Int, @Json(name = "name") val name: String, @Json(name = "purposes") val purposes: List<Int> = emptyList(), @Json(name = "legIntPurposes") val legitimateInterestPurposes: List<Int> = emptyList(), @Json(name = "flexiblePurposes") val flexiblePurposes: List<Int> = emptyList(), @Json(name = "specialPurposes") val specialPurposes: List<Int> = emptyList(), @Json(name = "deletedDate") val deletedDate: String? = null, @Json(name = "features") val features: List<Int> = emptyList(), @Json(name = "specialFeatures") val specialFeatures: List<Int> = emptyList(), @Json(name = "overflow") val overflow: Overflow? = null, @Json(name = "cookieMaxAgeSeconds") val cookieMaxAgeSeconds: Long? = null, @Json(name = "usesCookies") val usesCookies: Boolean?, @Json(name = "cookieRefresh") val cookieRefresh: Boolean?, @Json(name = "usesNonCookieAccess") val usesNonCookieAccess: Boolean?, @Json(name = "dataRetention") val dataRetention: DataRetention? = null, @Json(name = "urls") val urls: List<Url> = emptyList(), @Json(name = "dataDeclaration") val dataDeclaration: List<Int> = emptyList(), @Json(name = "deviceStorageDisclosureUrl") val deviceStorageDisclosureUrl: String? = null)
