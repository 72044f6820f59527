/*
 * Pairs a required start timestamp with a required end timestamp, both Long.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayInterval(val startTimestamp: Long, val endTimestamp: Long)
