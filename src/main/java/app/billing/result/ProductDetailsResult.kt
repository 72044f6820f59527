package app.billing.result

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails

/** Lightweight wrapper for product details queries */
data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>?
)
