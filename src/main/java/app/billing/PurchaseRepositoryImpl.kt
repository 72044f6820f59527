/*
 * Keeps a local database of in-app purchases in step with the purchases reported by a data source,
 * and publishes every changed row on a shared flow. Most database work runs inside the injected
 * scope's context and under one Mutex. refreshPurchases sends the stored non-consumed purchases to
 * the data source registered through addUpdateListener. It then inserts or updates the purchases
 * that come back and deletes stored rows that no longer appear. addUpdateListener must run before
 * the first refresh. Each update is emitted from its own coroutine launched on the scope, so
 * writers never wait for collectors.
 */
package app.billing

import android.os.SystemClock
import app.activity.ContinuationResultCallback
import app.billing.purchase.BillingPreferences
import app.billing.purchase.PurchaseCallback
import app.billing.purchase.PurchaseCoordinator
import app.billing.purchase.ResultCallback2
import app.billing.verification.ProcessorState
import app.billing.verification.PurchaseDao
import app.billing.verification.VerificationState
import billing.mapping.DatabasePurchaseMapper
import billing.mapping.mapToInAppPurchase
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase.PurchaseVerificationData
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.PurchasePriceImpl
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import felis.billing.purchase.InAppPurchase
import iap.IapProductsEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import analytics.Analytics

internal class PurchaseRepositoryImpl(
    private val serviceConnection: PurchaseCoordinator,
    private val purchaseDao: dagger.Lazy<PurchaseDao>,
    private val preferences: BillingPreferences,
    private val analytics: Analytics,
    private val scope: CoroutineScope,
) : PurchaseRepository {

    /**
     * Kotlin's Mutex is not reentrant. The private helpers therefore take no lock themselves and
     * must only be called by code that already holds this one.
     */
    private val mutex = Mutex()
    /**
     * Lets an overlapping refresh return at once instead of queuing behind the mutex and repeating
     * the same work.
     */
    private val refreshing = AtomicBoolean(false)

    /**
     * Reading this before addUpdateListener has set it throws; inside refreshPurchases that throw
     * is caught and fails the refresh.
     */
    private lateinit var purchasesDataSource:
            ((List<InAppPurchase>), ResultCallback2<List<InAppPurchase>>) -> Unit

    /**
     * With no replay or buffer, emit suspends until every current collector has taken the value,
     * and values emitted while nobody collects are lost.
     */
    private val purchaseUpdatesFlow = MutableSharedFlow<Purchase>()

    override val purchaseUpdates = purchaseUpdatesFlow.asSharedFlow()

    override fun addUpdateListener(
        purchasesDataSource: ((List<InAppPurchase>), ResultCallback2<List<InAppPurchase>>) -> Unit
    ) {
        this.purchasesDataSource = purchasesDataSource
    }

    override suspend fun getPurchases(): List<Purchase> = withContext(scope.coroutineContext) {
        mutex.withLock {
            purchaseDao.get().getAll()
        }
    }

    override suspend fun getNonConsumedPurchases(products: List<InAppProduct>): Map<String, Purchase> {
        return mutex.withLock {
            getNonConsumedPurchasesInternal(products)
        }
    }

    /**
     * Caller must hold mutex.
     */
    private suspend fun getNonConsumedPurchasesInternal(products: List<InAppProduct>): Map<String, Purchase> =
        withContext(scope.coroutineContext) {
            // Stored rows for products missing from this list are skipped, and so are consumables
            // already confirmed on the store. For example, with A consumable and B a subscription,
            // rows A(ConfirmedOnStore), A(BuyCompleted), B and C give {A: A(BuyCompleted), B: B}.
            // If several rows share a productId, the last one wins.
            val productTypes = products.associate { it.id to it.type }
            purchaseDao.get().getAll()
                .filter {
                    val type = productTypes[it.productId] ?: return@filter false
                    !(type == InAppProduct.InAppProductType.Consumable &&
                            it.processorState == ProcessorState.ConfirmedOnStore)
                }
                .associateBy { it.productId }
        }

    override suspend fun refreshPurchases(products: List<InAppProduct>) =
        withContext(scope.coroutineContext) {
            // Only the caller that flips the flag from false to true goes on; the others return
            // without refreshing or throwing.
            if (!refreshing.compareAndSet(false, true)) return@withContext

            mutex.withLock {
                val startTime = SystemClock.elapsedRealtime()
                try {
                    val iapProducts = products.associate { it.id to it.type }
                    val purchases = serviceConnection.runSuspending {
                        val purchases =
                            getNonConsumedPurchasesInternal(products)
                                .values.toList()
                                .map { it.mapToInAppPurchase() }
                        // The continuation is wrapped in the callback handed to the data source,
                        // so this call stays suspended until the data source reports back through
                        // it.
                        return@runSuspending suspendCancellableCoroutine<List<InAppPurchase>> { cont ->
                            val callback = ContinuationResultCallback(cont)
                            // A failing data source fails the waiting call instead of leaving it suspended
                            try {
                                purchasesDataSource.invoke(purchases, callback)
                            } catch (e: Throwable) {
                                cont.resumeWithException(e)
                            }
                        }
                    }

                    // Updates run before removals so that the getAll in removeExpiredPurchases
                    // already sees newly inserted rows. Because every returned purchase matches
                    // its own product, those rows are kept.
                    updatePurchases(iapProducts, purchases)
                    removeExpiredPurchases(iapProducts, purchases)

                    analytics.track(
                        IapProductsEvent(
                            SystemClock.elapsedRealtime() - startTime,
                            true,
                            null,
                            2
                        )
                    )
                } catch (e: Exception) {
                    // CallbackException is rethrown like any other error but is not tracked as a
                    // failed fetch.
                    if (e !is PurchaseCallback.CallbackException) {
                        analytics.track(
                            IapProductsEvent(
                                SystemClock.elapsedRealtime() - startTime,
                                false,
                                e.message,
                                2
                            )
                        )
                    }

                    throw e
                } finally {
                    // Runs on success, failure and cancellation, so a failed refresh never blocks
                    // later ones.
                    refreshing.set(false)
                }
            }
        }

    override suspend fun removePurchase(id: Long) {
        withContext(scope.coroutineContext) {
            mutex.withLock {
                purchaseDao.get().deleteById(id)
            }
        }
    }

    override suspend fun updateVerificationState(
        id: Long,
        state: VerificationState,
        data: PurchaseVerificationData
    ) {
        withContext(scope.coroutineContext) {
            // Copies the verification data and its price into new implementation objects before
            // they are written.
            val updatedData =
                PurchaseVerificationDataImpl(
                    data.isValid,
                    data.purchasePrice?.let {
                        PurchasePriceImpl(it.price, it.currencyId)
                    }
                )
            val updatedRows = mutex.withLock {
                purchaseDao.get().updateVerificationAndData(
                    id,
                    state,
                    updatedData
                )
            }
            // Zero rows means no purchase has this id. The exception is thrown before anything is
            // emitted.
            if (updatedRows == 0) throw PurchaseRepository.PurchaseNotUpdatedException()
            purchaseDao.get().getById(id)
                ?.let { emitPurchaseUpdate(it) }
        }
    }

    override suspend fun getLastCompletedPurchase(productId: String): Purchase? {
        return withContext(scope.coroutineContext) {
            mutex.withLock {
                purchaseDao.get().findLatestByProductIdAndStatus(productId, ProcessorState.BuyCompleted)
            }
        }
    }

    override suspend fun hasUnverifiedPurchases(): Boolean {
        return mutex.withLock {
            purchaseDao.get().existsByVerificationState(VerificationState.Unverified)
        }
    }

    override suspend fun updateVerificationState(
        id: Long,
        state: VerificationState,
    ) {
        withContext(scope.coroutineContext) {
            // The update and the re-read share one lock, so the emitted row matches the update
            // just written.
            val purchase = mutex.withLock {
                val updatedRows = purchaseDao.get().updateVerification(id, state)
                if (updatedRows == 0) throw PurchaseRepository.PurchaseNotUpdatedException()
                purchaseDao.get().getById(id)
            }
            purchase?.let { emitPurchaseUpdate(it) }
        }
    }

    override suspend fun updatePurchaseState(id: Long, state: ProcessorState) =
        withContext(scope.coroutineContext) {
            val purchase = mutex.withLock {
                purchaseDao.get().updateStatus(id, state).also {
                    if (it == 0) throw PurchaseRepository.PurchaseNotUpdatedException()
                }
                // Throws IllegalArgumentException if the row was deleted between the update and
                // the read.
                requireNotNull(purchaseDao.get().getById(id))
            }
            emitPurchaseUpdate(purchase)
            purchase
        }

    override suspend fun addOrUpdatePurchase(
        inAppPurchase: InAppPurchase,
        productType: InAppProduct.InAppProductType,
        payload: String?
    ) = withContext(scope.coroutineContext) {
        // Lookup and write share one lock, so two calls for the same purchase cannot both find
        // nothing and insert twice.
        val updatedPurchase = mutex.withLock {
            val stored = fetchPurchase(
                inAppPurchase.productId,
                inAppPurchase.token,
                productType,
            )
            val updatedPurchase = DatabasePurchaseMapper.toDatabasePurchase(
                inAppPurchase,
                payload,
                stored
            )

            if (stored != null) {
                purchaseDao.get().update(updatedPurchase)
                updatedPurchase
            } else {
                val id = purchaseDao.get().insert(updatedPurchase)
                // insert returns the generated id; copying it in means the emitted purchase
                // carries its real key.
                updatedPurchase.copy(id = id)
            }
        }

        emitPurchaseUpdate(updatedPurchase)
    }

    private fun emitPurchaseUpdate(purchase: Purchase) {
        scope.launch { purchaseUpdatesFlow.emit(purchase) }
    }

    private fun emitPurchaseUpdates(purchases: List<Purchase>) {
        purchases.forEach { purchase ->
            scope.launch { purchaseUpdatesFlow.emit(purchase) }
        }
    }

    /**
     * Caller must hold mutex.
     */
    private suspend fun fetchPurchase(
        productId: String,
        token: String,
        type: InAppProduct.InAppProductType?,
    ): Purchase? {
        // A null type returns null, so callers treat the purchase as new. Consumables are matched
        // by product and token, which gives each token its own row; other types keep one row per
        // product.
        return when (type ?: return null) {
            InAppProduct.InAppProductType.Consumable -> {
                purchaseDao.get().findByProductIdAndType(productId, token)
            }

            else -> {
                purchaseDao.get().findByProductId(productId)
            }
        }
    }

    /**
     * Caller must hold mutex. Only inserted or changed rows are collected and emitted.
     */
    private suspend fun updatePurchases(
        products: Map<String, InAppProduct.InAppProductType>,
        purchases: List<InAppPurchase>
    ) {
        val updatedPurchases = purchases.mapNotNull { purchase ->
            val type = products[purchase.productId] ?: return@mapNotNull null
            val stored = fetchPurchase(
                purchase.productId,
                purchase.token,
                type
            )
            val updatedPurchase = DatabasePurchaseMapper.toDatabasePurchase(
                purchase,
                preferences.getPayload(purchase.productId),
                stored
            )
            when {
                stored == null -> {
                    val id = purchaseDao.get().insert(updatedPurchase)

                    updatedPurchase.copy(id = id)
                }

                // An identical stored row needs no write and no update event.
                updatedPurchase == stored -> {
                    return@mapNotNull null
                }

                else -> {
                    purchaseDao.get().update(updatedPurchase)
                    updatedPurchase
                }
            }
        }

        emitPurchaseUpdates(updatedPurchases)
    }

    /**
     * Caller must hold mutex.
     */
    private suspend fun removeExpiredPurchases(
        products: Map<String, InAppProduct.InAppProductType>,
        purchases: List<InAppPurchase>
    ) {
        // A row is deleted if its product is unknown, or if no returned purchase has its
        // productId, unless it is a consumable confirmed on the store. For example, with products
        // A consumable and B non-consumable and only B returned, rows A(ConfirmedOnStore),
        // A(BuyCompleted) and B lose A(BuyCompleted) only.
        val expiredPurchases = purchaseDao.get().getAll().filter {
            val type = products[it.productId] ?: return@filter true
            if (type == InAppProduct.InAppProductType.Consumable &&
                it.processorState == ProcessorState.ConfirmedOnStore
            ) {
                return@filter false
            }
            purchases.none { purchase -> purchase.productId == it.productId }
        }

        if (expiredPurchases.isEmpty()) return

        purchaseDao.get().deleteAll(expiredPurchases)
        // The rows are deleted as they are, but collectors receive copies marked Expired so the
        // removal is visible to them.
        emitPurchaseUpdates(expiredPurchases.map { it.copy(processorState = ProcessorState.Expired) })
    }
}
