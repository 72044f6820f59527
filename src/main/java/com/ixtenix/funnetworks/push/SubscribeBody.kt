/*
 * Moshi-serialized request body carrying a required push token and an optional integer
 * notification state.
 */
package com.ixtenix.funnetworks.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscribeBody(
    @Json(name = "pushToken")
    val pushToken: String,
    @Json(name = "pushNotificationState")
    val pushNotificationState: Int?
)
