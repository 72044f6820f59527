/*
 * Contract for looking up billing product details, for a single product or for a batch of
 * products.
 */
package app.billing3

import com.ixtenix.felis.billing.api.InAppProduct
import com.android.billingclient.api.ProductDetails

interface ProductRepository {
    suspend fun getProductDetails(product: InAppProduct): ProductDetails?
    suspend fun getProductDetails(products: List<InAppProduct>): List<ProductDetails>
}
