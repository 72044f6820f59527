/*
 * Declares the storage contract for purchases. Callers read, refresh, add and remove stored
 * records and move each record through its verification and processor states. Changes are also
 * published as a shared flow of purchases. Most operations suspend; listener registration and the
 * flow property do not.
 */
package app.billing

import app.billing.purchase.ResultCallback2
import app.billing.verification.ProcessorState
import app.billing.verification.VerificationState
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.database.Purchase
import felis.billing.purchase.InAppPurchase
import kotlinx.coroutines.flow.SharedFlow

interface PurchaseRepository {
    /**
     * The listener receives the updated purchases plus a callback that is typed over the same
     * list.
     */
    fun addUpdateListener(listener: (List<InAppPurchase>, ResultCallback2<List<InAppPurchase>>) -> Unit)
    suspend fun getPurchases(): List<Purchase>
    suspend fun getNonConsumedPurchases(products: List<InAppProduct>): Map<String, Purchase>
    suspend fun refreshPurchases(products: List<InAppProduct>)
    suspend fun removePurchase(id: Long)
    suspend fun updateVerificationState(
        id: Long,
        state: VerificationState,
        data: com.ixtenix.felis.billing.api.Purchase.PurchaseVerificationData
    )

    /**
     * Returns null when no completed purchase matches the product id.
     */
    suspend fun getLastCompletedPurchase(productId: String): Purchase?
    suspend fun hasUnverifiedPurchases(): Boolean

    /**
     * This overload sets only the state, without attaching verification data.
     */
    suspend fun updateVerificationState(id: Long, state: VerificationState)

    /**
     * Returns the purchase after its state has changed.
     */
    suspend fun updatePurchaseState(id: Long, state: ProcessorState): Purchase

    val purchaseUpdates: SharedFlow<Purchase>

    suspend fun addOrUpdatePurchase(
        inAppPurchase: InAppPurchase,
        productType: InAppProduct.InAppProductType,
        payload: String?
    )

    /**
     * The single message covers both an update that did not apply and a purchase that is absent.
     */
    class PurchaseNotUpdatedException : Exception("Purchase is not updated or does not exists")
}
