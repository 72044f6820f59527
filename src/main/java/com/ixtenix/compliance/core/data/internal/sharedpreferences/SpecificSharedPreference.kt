/*
 * Holds one preference entry as three required strings, key, group and valueClass, which Moshi
 * reads and writes under those same JSON names.
 */
package com.ixtenix.compliance.core.data.internal.sharedpreferences

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpecificSharedPreference(

    @field:Json(name = "key")
    val key: String,

    @field:Json(name = "group")
    val group: String,

    @field:Json(name = "valueClass")
    val valueClass: String,

) {

    companion object
}
