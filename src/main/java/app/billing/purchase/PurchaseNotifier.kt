/*
 * Serializes billing notifications behind a single pending purchase. Work handed to enqueue goes
 * into a channel and is drained by checkQueue only while pendingPurchaseId is null.
 * setPendingPurchase claims that slot. clearPendingPurchase frees it and triggers a drain, so held
 * tasks then run in order. Failure notices skip the queue.
 */
package app.billing.purchase

import app.support.addSynchronized
import app.support.forEachSnapshot
import billing3.ProductDetails
import billing3.PurchaseState
import billing3.Result
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PurchaseNotifier(
    private val scope: CoroutineScope
) {
    private val mutex = Mutex()
    /**
     * The capacity equals Channel.UNLIMITED, so send never suspends and no task is dropped.
     */
    private val queue = Channel<Runnable>(Int.MAX_VALUE)
    /**
     * Read and written under lock; while non-null, queued tasks stay in the channel.
     */
    var pendingPurchaseId: String? = null
    private val lock = Any()
    internal val pendingPurchases = arrayListOf<Billing.ProductsListener>()
    internal val purchaseListeners = arrayListOf<Billing.PurchaseListener>()

    fun addListener(listener: Billing.PurchaseListener) {
        purchaseListeners.addSynchronized(listener)
    }

    fun enqueue(task: Runnable) {
        scope.launch {
            queue.send(task)
            checkQueue()
        }
    }

    // Drains the queued tasks, but only while no purchase is pending.
    private suspend fun checkQueue() {
        // The mutex lets only one coroutine drain at a time, so tasks run in the order they were
        // sent.
        mutex.withLock {
            val isPending = synchronized(lock) {
                pendingPurchaseId != null
            }
            if (!isPending) {
                var task = queue.tryReceive().getOrNull()
                while (task != null) {
                    task.run()
                    task = queue.tryReceive().getOrNull()
                }
            }
        }
    }

    fun clearPendingPurchase(purchaseId: String?) {
        synchronized(lock) {
            // A null id clears unconditionally; for example, clearing "b" while "a" is pending
            // leaves "a" pending.
            if (purchaseId == null || pendingPurchaseId == purchaseId) {
                pendingPurchaseId = null
            }
        }
        // The drain is relaunched so tasks queued during the pending purchase run once it clears.
        scope.launch {
            checkQueue()
        }
    }

    fun notifyPurchaseCompleted(purchaseId: String?, task: Runnable) {
        val isPending = synchronized(lock) {
            pendingPurchaseId
        }
        // If "a" is pending, completing "a" runs now and completing "b" is queued; two nulls also
        // match.
        if (purchaseId == isPending) {
            scope.launch {
                task.run()
            }
        } else {
            enqueue(task)
        }
    }

    /**
     * Marks the product as the one purchase in flight; false while another is pending.
     */
    fun setPendingPurchase(product: InAppProduct): Boolean = synchronized(lock) {
        if (pendingPurchaseId != null) return false
        pendingPurchaseId = product.id
        true
    }

    fun updatePendingProduct(productId: String?) = clearPendingPurchase(productId)

    fun loadedProducts(products: List<ProductDetails>) = enqueue(ProductListNotifier(this, products))

    fun notifyPurchaseFailed(product: InAppProduct, reason: Result) {
        // Sent directly rather than enqueued, so it is not held back by a pending purchase.
        scope.launch {
            purchaseListeners.forEachSnapshot { it.onPurchaseResult(PurchaseState.Failed(product, reason)) }
        }
    }

    fun notifyPurchaseListeners(
        product: InAppProduct,
        purchase: Purchase
    ) {
        // Queued, so listeners hear of the acknowledgement only after the pending slot clears.
        enqueue {
            purchaseListeners.forEachSnapshot {
                it.onPurchaseResult(PurchaseState.Acknowledged(product, purchase))
            }
        }
    }
}
