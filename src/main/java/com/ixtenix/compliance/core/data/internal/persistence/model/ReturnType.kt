/*
 * Moshi maps break_ to the JSON string "break"; the other two use their own names.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json

/** How the web page ended a preference collection ("rT"). */
@Suppress("EnumEntryName")
enum class ReturnType {
    success,
    failed,
    @Json(name = "break")
    break_
}
