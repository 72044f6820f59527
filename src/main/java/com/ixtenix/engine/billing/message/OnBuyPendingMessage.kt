/*
 * Carries a single id; @Keep stops shrinkers removing or renaming it.
 */
package com.ixtenix.engine.billing.message

import androidx.annotation.Keep

@Keep
data class OnBuyPendingMessage(
    val id: String
)
