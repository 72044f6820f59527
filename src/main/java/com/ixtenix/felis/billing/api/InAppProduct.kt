/*
 * Describes a store product by its id and one of three purchase kinds.
 */
package com.ixtenix.felis.billing.api

import androidx.annotation.Keep

public interface InAppProduct {

    public val id: String

    public val type: InAppProductType

    @Keep
    public enum class InAppProductType {
        Consumable,
        NonConsumable,
        Subscription,
    }
}
