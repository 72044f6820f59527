package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * User support section of the config ("uSD"): the support page, its contact form and whether a
 * reply is waiting.
 */
@JsonClass(generateAdapter = true)
data class UserSupportData(
    @Json(name = "url")
    val url: String,
    @Json(name = "cFU")
    val contactFormUrl: String,
    @Json(name = "nM")
    val newMessage: Boolean = false
)
