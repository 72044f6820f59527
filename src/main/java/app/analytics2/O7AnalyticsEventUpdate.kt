/*
 * Moshi-mapped event update carrying seqNum; immediate defaults to true and, being transient,
 * Moshi skips it.
 */
package app.analytics2

import com.squareup.moshi.Json
import kotlin.jvm.Transient

data class O7AnalyticsEventUpdate(
    @Json(name = "seqNum")
    @JvmField
    val sequenceNumber: Int,
    @Json(name = "immediate")
    @Transient
    @JvmField
    val immediate: Boolean = true,
)
