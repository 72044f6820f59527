package app.billing3

import com.ixtenix.felis.billing.api.InAppProduct
import app.billing.result.v_2

/**
 * Both lookups suspend; the single-product form returns null when nothing matches.
 */
interface ProductRepository {
    suspend fun getProductDetails(product: InAppProduct): v_2?
    suspend fun getProductDetails(products: List<InAppProduct>): List<v_2>
}
