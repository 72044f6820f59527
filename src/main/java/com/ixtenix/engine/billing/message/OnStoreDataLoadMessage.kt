/*
 * Per-id price data: formattedPrice and pending are required, while numeric prices, currency and
 * subscription flag are nullable.
 */
package com.ixtenix.engine.billing.message

import androidx.annotation.Keep

@Keep
data class OnStoreDataLoadMessage(
    val id: String,
    val formattedIntroductoryPrice: String?,
    val introductoryPrice: Float?,
    val formattedPrice: String,
    val price: Float?,
    val currencyId: String?,
    val subscribed: Boolean?,
    val pending: Boolean
)
