/*
 * Data class form of InAppProduct; equality compares id and type.
 */
package com.ixtenix.felis.billing.api

public data class InAppProductImpl(
    override val id: String,
    override val type: InAppProduct.InAppProductType,
) : InAppProduct
