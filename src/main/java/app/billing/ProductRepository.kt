/*
 * Contract for a product catalogue: a pluggable data source fetches details for a product list,
 * and lookups by id return null when nothing matches.
 */
package app.billing

import app.billing.purchase.ResultCallback2
import billing3.ProductDetails
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

public interface ProductRepository {
    fun setDataSource(dataSource: Function2<List<InAppProduct>, ResultCallback2<List<InAppProductDetails>>, Unit>);

    suspend fun getProductDetails(productId: String): InAppProductDetails?;

    suspend fun loadProductDetails(products: List<InAppProduct>): List<ProductDetails>;


    suspend fun getProducts(): List<InAppProduct>;

    suspend fun getProduct(productId: String): InAppProduct?;
}
