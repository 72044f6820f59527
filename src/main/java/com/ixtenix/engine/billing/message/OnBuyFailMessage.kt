package com.ixtenix.engine.billing.message

import androidx.annotation.Keep

/**
 * cancelled is true when the user cancelled or the purchase was blocked before the store.
 */
@Keep
data class OnBuyFailMessage(
    val id: String,
    val cancelled: Boolean
)
