/*
 * Reports a finished purchase; price and currency may be null.
 */
package com.ixtenix.engine.billing.message

import androidx.annotation.Keep

@Keep
data class OnBuyCompleteMessage(
    val id: String,
    val transactionId: String,
    val price: Float?,
    val currencyId: String?
)
