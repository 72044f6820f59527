/*
 * Builds an InAppPurchase by parsing the Purchase's original JSON instead of using its typed
 * accessors. The code reads the product id, order id, state and token from the JSON, with
 * fallbacks for missing keys. The object wrapper forwards to the extension.
 */
package billing.mapping2

import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.ixtenix.felis.billing.api.Purchase.State
import felis.billing.purchase.InAppPurchase
import org.json.JSONObject

private const val PURCHASE_PRODUCT = "productId"
private const val PURCHASE_PRODUCTS = "productIds"

internal fun Purchase.toPurchase(): InAppPurchase {
    val c = JSONObject(originalJson)
    // A missing or empty orderId becomes null, which later marks the purchase as promotional.
    val orderId = c.optString("orderId").takeIf {
        !TextUtils.isEmpty(it)
    }?.takeIf { it.isNotEmpty() }
    val productIds = mutableListOf<String>()
    // The productIds array wins over the single productId key when both are present.
    if (c.has(PURCHASE_PRODUCTS)) {
        c.optJSONArray(PURCHASE_PRODUCTS)?.let {
            for (i in 0 until it.length()) {
                productIds.add(it.optString(i))
            }
        }
    } else if (c.has(PURCHASE_PRODUCT)) {
        productIds.add(c.optString(PURCHASE_PRODUCT))
    }
    // This throws NullPointerException when neither key supplied an id. Only the first id is kept.
    val productId = productIds.firstOrNull()!!
    // A missing purchaseState defaults to PURCHASED, and every value except 4 maps to Purchased.
    val state = c.optInt(
        "purchaseState",
        Purchase.PurchaseState.PURCHASED
    ).let {
        // 4 marks a pending purchase in the purchase JSON
        if (it == 4) {
            State.Pending
        } else {
            State.Purchased
        }
    }
    return InAppPurchase(
        productId = productId,
        transactionId = orderId,
        token = c.optString(
            "token",
            c.optString("purchaseToken")
        ),
        state = state,
        isPromotional = orderId == null && state == State.Purchased,
        custom = null
    )
}

/** The mapping in the object form GoogleBilling and the purchase update handler call it by. */
internal object PurchaseMapper {
    fun toPurchase(purchase: Purchase): InAppPurchase = purchase.toPurchase()
}
