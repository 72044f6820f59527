package app.billing.result

/** Lightweight wrapper for product details queries */
data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>?
)
