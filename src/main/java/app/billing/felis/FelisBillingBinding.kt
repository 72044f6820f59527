/*
 * Bridges a billing service and the game engine in both directions. Engine calls such as
 * startBuying, startLoadingStoreDataWithType and confirmPurchaseProcessed are relaunched on
 * singleScope and turned into Billing requests. Billing callbacks are turned into JSON with a
 * lazily created Jackson ObjectMapper and sent to the engine's NativeInterface receiver. The three
 * listeners are attached in onStart and removed in onStop, driven by the lifecycle passed in. Two
 * lists each have their own lock: inAppProducts, built from the engine's catalog and used to
 * resolve ids, and storeInAppProducts, the store's last reply, whose prices feed the
 * spending-limit check before a purchase.
 */
package app.billing.felis

import analytics.Analytics
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import billing3.ProductDetails
import billing3.PurchaseState
import billing3.Result
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.billing.felis.PurchasePayload
import com.ixtenix.engine.billing.message.OnBuyCompleteMessage
import com.ixtenix.engine.billing.message.OnBuyFailMessage
import com.ixtenix.engine.billing.message.OnBuyPendingMessage
import com.ixtenix.engine.billing.message.OnStoreDataLoadMessage
import com.ixtenix.engine.billing.message.Product
import com.ixtenix.engine.billing.message.ProductType
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProductImpl
import com.ixtenix.felis.billing.api.Purchase
import app.compliance.userdata.RemoteConfig
import analytics.events.PurchaseEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.provider2.LoggerHolder
import messaging.EngineMessenger
import app.logging.AppLogger
import app.logging.EventType

/**
 * [BillingBinding] backed by Felis [Billing]: forwards store data and purchase
 * updates to the engine's native interface.
 */
class FelisBillingBinding(
    lifecycle: Lifecycle,
    private val activity: Activity,
    private val singleScope: CoroutineScope,
    private val billing: Billing,
    private val engineMessenger: EngineMessenger,
    private val analytics: Analytics,
    private val antiAddiction: RemoteConfig,
    private val mainDispatcher: CoroutineDispatcher,
) : BillingBinding, DefaultLifecycleObserver {

    /**
     * Rebuilt on each startLoadingStoreDataWithType call and searched by getInAppProduct. Until
     * the first catalog arrives it is empty, so every id is typed by getInAppProduct's name rules.
     */
    private val inAppProducts: MutableList<InAppProduct> = ArrayList()

    /**
     * Products as last reported by the store; `startBuying` reads their price
     * for the anti-addiction check. Kept in sync from the [productsLoadedListener] callback.
     */
    private val storeInAppProducts: MutableList<ProductDetails> = ArrayList()

    /**
     * Shared by toJson and the catalog parser; created on first use.
     */
    private val mapper: ObjectMapper by lazy { ObjectMapper() }

    private val productsLoadedListener = ProductsLoadedListener()

    /**
     * The engine receives the new state as the string "true" or "false", sent from singleScope
     * rather than the callback's thread.
     */
    private val paidUserChangedListener: Billing.AvailabilityListener = object : Billing.AvailabilityListener {
        override fun onAvailabilityChanged(available: Boolean) {
            singleScope.launch {
                engineMessenger.sendMessage(NATIVE_INTERFACE, ON_PAID_USER_STATUS_CHANGED, available.toString())
            }
        }
    }

    /**
     * Each update is handled on singleScope, the same scope that runs engine requests. Cancelled
     * leads to a refund message only for non-consumables, and Consumed sends nothing to the engine
     * and only records analytics.
     */
    private val purchaseUpdateListener = object : Billing.PurchaseListener {
        override fun onPurchaseResult(update: PurchaseState) {
            singleScope.launch {
                when (update) {
                    is PurchaseState.Failed -> onPurchaseFail(update)
                    is PurchaseState.Cancelled -> onPurchaseExpired(update.product)
                    is PurchaseState.Pending -> onPurchasePending(update.product.id)
                    is PurchaseState.Completed -> sendBuyComplete(update.details)
                    is PurchaseState.Consumed -> trackPurchasePrice(update.product.id, update.purchase)
                    else -> {
                        LoggerHolder.logger()
                        update.toString()
                    }
                }
            }
        }
    }

    /**
     * An androidx Lifecycle brings a new observer up to its current state, so onStart runs at once
     * if the owner is already started.
     */
    init {
        lifecycle.addObserver(this)
    }

    override fun isStoreAvailable(): Boolean = billing.isAvailable()

    override fun isSubscriptionCenterAvailable(): Boolean = billing.isSubscriptionCenterAvailable()

    override fun isPaidUser(): Boolean = billing.isPaidUser()

    override fun openSubscriptionCenter(productId: String?) {
        billing.openSubscriptionCenter(activity, productId)
    }

    override fun startBuying(iapId: String) {
        startBuying(iapId, null)
    }

    /**
     * The purchase can be refused before the store is asked. Price comes from the latest store
     * reply and falls back to 0.0 when no reply has arrived or the id is absent from it.
     */
    override fun startBuying(iapId: String, base64payload: String?) {
        singleScope.launch {
            val product = getInAppProduct(iapId)
            // Locked because ProductsLoadedListener clears and refills this list from another
            // coroutine.
            val price = synchronized(storeInAppProducts) {
                storeInAppProducts.firstOrNull { it.id == iapId }
            }?.price ?: 0.0
            // Both checks always run; the second one also decides what the anti-addiction dialog shows
            val purchaseBlocked = antiAddiction.isItemPriceExceedingLimit(price)
            val showLabel = antiAddiction.hasReachedMonthlyLimit(price)
            // On refusal the engine gets a fail message whose reason is Result.Empty, so
            // OnBuyFailMessage's flag is true. The dialog then runs on mainDispatcher, and the
            // activity must be a FragmentActivity or the cast throws.
            if (purchaseBlocked || showLabel) {
                LoggerHolder.logger()
                onPurchaseFail(PurchaseState.Failed(product, Result.Empty))
                withContext(mainDispatcher) {
                    antiAddiction.onPurchase(
                        activity as FragmentActivity,
                        showLabel,
                        iapId
                    )
                }
                return@launch
            }
            AppLogger.recordEvent("startBuying", mapOf("iapId" to iapId), EventType.Manual)
            // Reached only when neither limit check matched; base64payload may be null.
            billing.purchase(activity, product, base64payload)
        }
    }

    /**
     * A payload is built only when both token and order id are non-null; otherwise the purchase
     * goes ahead with a null payload, as in the single-argument overload. The inner call launches
     * a second coroutine on singleScope.
     */
    override fun startBuying(iapId: String, purchaseToken: String?, orderId: String?) {
        singleScope.launch {
            val payload = if (purchaseToken != null && orderId != null) {
                PurchasePayload(purchaseToken, orderId)
            } else {
                null
            }
            startBuying(iapId, payload?.let(::toJson))
        }
    }

    /**
     * Only readValue is inside runCatching: malformed JSON is logged and leaves the catalog
     * unchanged. An unknown product type throws from the onSuccess block, outside runCatching, so
     * the exception reaches the launched coroutine and neither the list nor the query is updated.
     */
    override fun startLoadingStoreDataWithType(json: String) {
        singleScope.launch {
            runCatching {
                mapper.readValue(json, object : TypeReference<List<Product>>() {})
            }.onSuccess { newProducts ->
                    val oldProducts = newProducts.mapNotNull { product ->
                        if (product.id == INFRE_FALSE_POSITIVE) {
                            null
                        } else {
                            val type = when (product.type) {
                                ProductType.Consumable -> InAppProduct.InAppProductType.Consumable
                                ProductType.NonConsumable -> InAppProduct.InAppProductType.NonConsumable
                                ProductType.Subscription -> InAppProduct.InAppProductType.Subscription
                                else -> throw IllegalStateException("invalid product type")
                            }
                            InAppProductImpl(
                                product.id,
                                type
                            )
                        }
                    }

                    // Clearing and refilling under one lock means getInAppProduct sees either the
                    // old catalog or the new one, never a partial list.
                    synchronized(inAppProducts) {
                        inAppProducts.clear()
                        inAppProducts.addAll(oldProducts)
                    }
                    // The store answers later through productsLoadedListener, which fills
                    // storeInAppProducts and notifies the engine.
                    billing.queryProducts(oldProducts)
            }.onFailure {
                LoggerHolder.logger()
            }
        }
    }

    /**
     * The id is resolved as in startBuying, so an id outside the catalog is typed by its name
     * before consuming.
     */
    override fun confirmPurchaseProcessed(iapId: String) {
        singleScope.launch {
            AppLogger.recordEvent("confirmPurchaseProcessed", mapOf("iapId" to iapId), EventType.Manual)
            billing.consume(getInAppProduct(iapId))
        }
    }

    override fun confirmPurchaseProcessed(iapId: String, requestId: String?) {
        singleScope.launch {
            AppLogger.recordEvent("confirmPurchaseProcessed", mapOf("iapId" to iapId), EventType.Manual)
            billing.consume(getInAppProduct(iapId))
        }
    }

    /**
     * Catalog entries win; other ids are typed by substrings. For example "gold_pack" is
     * Consumable, "vip_subscription" is Subscription because that test at the return comes first,
     * "removeads" is NonConsumable, and "unlimited_lives" does not meet the unlimited rule because
     * it contains "_", so it stays Consumable unless another keyword matches. The returned product
     * is not added to inAppProducts.
     */
    private fun getInAppProduct(productId: String): InAppProduct {
        val existing = synchronized(inAppProducts) {
            inAppProducts.firstOrNull { it.id == productId }
        }
        if (existing != null) {
            return existing
        }

        val type: InAppProduct.InAppProductType
        if (
            productId?.contains("subscription") == true ||
            productId?.contains("infinite") == true ||
            productId?.contains("unlock") == true ||
            productId?.contains("upgrade") == true ||
            productId?.contains("character") == true ||
            productId?.contains("double") == true ||
            productId?.contains("puzzles") == true ||
            (productId?.contains("unlimited") == true && productId?.contains("_") != true) ||
            productId?.contains("build") == true ||
            productId?.contains("removeads") == true
        ) {
            type = if (productId.contains("subscription")) {
                InAppProduct.InAppProductType.Subscription
            } else {
                InAppProduct.InAppProductType.NonConsumable
            }
        } else {
            type = InAppProduct.InAppProductType.Consumable
        }

        return InAppProductImpl(
            productId,
            type
        )
    }

    /**
     * Runs only on the first product load and replays earlier purchases. Pending items get a
     * pending message. Purchased items get a complete message unless they are consumables already
     * acknowledged, so non-consumables and subscriptions are resent on every first load. Every
     * purchased consumable also has its verified price tracked, acknowledged or not.
     */
    private fun checkPurchasedProducts(productDetails: List<ProductDetails>) {
        productDetails.forEach { productDetails ->
            productDetails.purchase?.let { purchase ->
                if (purchase.state == Purchase.State.Pending) {
                    engineMessenger.sendMessage(
                        NATIVE_INTERFACE,
                        ON_BUY_PENDING,
                        toJson(
                            OnBuyPendingMessage(
                                productDetails.id
                            )
                        )
                    )
                } else if (purchase.state == Purchase.State.Purchased) {
                    if (!purchase.isAcknowledged || productDetails.type != InAppProduct.InAppProductType.Consumable) {
                        sendBuyComplete(productDetails)
                    }
                    if (productDetails.type == InAppProduct.InAppProductType.Consumable) {
                        productDetails.purchase?.let {
                            trackPurchasePrice(productDetails.id, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only non-consumables produce a refund message, and its body is the bare id, not JSON; other
     * product types are dropped.
     */
    private fun onPurchaseExpired(products: InAppProduct) {
        if (products.type == InAppProduct.InAppProductType.NonConsumable) {
            engineMessenger.sendMessage(
                NATIVE_INTERFACE,
                ON_IAP_REFUND_RECEIVED,
                products.id
            )
        }
    }

    /**
     * The boolean is true only for a Result.Empty reason, which is what startBuying uses for a
     * limit refusal.
     */
    private fun onPurchaseFail(state: PurchaseState.Failed) {
        engineMessenger.sendMessage(
            NATIVE_INTERFACE,
            ON_BUY_FAIL,
            toJson(
                OnBuyFailMessage(
                    state.product.id,
                    state.reason is Result.Empty
                )
            )
        )
    }

    private fun onPurchasePending(productId: String) {
        engineMessenger.sendMessage(
            NATIVE_INTERFACE,
            ON_BUY_PENDING,
            toJson(
                OnBuyPendingMessage(
                    productId
                )
            )
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    /**
     * Paired with the removals in onStop so the same listener objects are never attached twice
     * across start/stop cycles.
     */
    override fun onStart(owner: LifecycleOwner) {
        billing.addProductsListener(productsLoadedListener)
        billing.addPurchaseListener(purchaseUpdateListener)
        billing.addAvailabilityListener(paidUserChangedListener)
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        billing.removeProductsListener(productsLoadedListener)
        billing.removePurchaseListener(purchaseUpdateListener)
        billing.removeAvailabilityListener(paidUserChangedListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    private fun toJson(any: Any): String {
        return mapper.writeValueAsString(any)
    }

    /**
     * Analytics always receives an event, using 0.0 and "" when price or currency is missing, with
     * the last flag false, unlike trackPurchasePrice. The engine gets a price only when both
     * fields exist: price 1.99 with currency "USD" gives 1.99f and "USD", otherwise both are null.
     * The transaction id becomes "" when there is no purchase.
     */
    private fun sendBuyComplete(productDetails: ProductDetails) {
        analytics.track(
            PurchaseEvent(
                productDetails.id,
                productDetails.price ?: 0.0,
                productDetails.currencyId ?: "",
                false
            )
        )
        val priceParams = productDetails.price?.let { priceAmount ->
            productDetails.currencyId?.let { title ->
                priceAmount.toFloat() to title
            }
        }
        engineMessenger.sendMessage(
            NATIVE_INTERFACE,
            ON_BUY_COMPLETE,
            toJson(
                OnBuyCompleteMessage(
                    productDetails.id,
                    productDetails.purchase?.transactionId.orEmpty(),
                    priceParams?.first,
                    priceParams?.second
                )
            )
        )
    }

    /**
     * Tracks only when verification data exists and is valid, using its price and currency and the
     * flag true; otherwise nothing is recorded.
     */
    private fun trackPurchasePrice(productId: String, purchase: Purchase) {
        purchase.verificationData?.takeIf { it.isValid }?.purchasePrice?.let { purchasePrice ->
            analytics.track(
                PurchaseEvent(
                    productId,
                    purchasePrice.price,
                    purchasePrice.currencyId,
                    true
                )
            )
        }
    }

    /**
     * Sends the loaded store data to the engine; purchased and pending products
     * are reported only after the first load.
     */
    private inner class ProductsLoadedListener : Billing.ProductsListener {
        /**
         * Read and cleared inside the coroutine, so only the first received list triggers
         * checkPurchasedProducts.
         */
        var firstLoad = true
        /**
         * Each product becomes one message entry. The purchased flag is set only for subscriptions
         * and is null for other types, and the pending flag is set for every type. The stored list
         * is replaced before the engine is told, so a startBuying that follows sees the new
         * prices.
         */
        override fun onProductsReceived(products: List<ProductDetails>) {
            singleScope.launch {
                val message = products.map {
                    OnStoreDataLoadMessage(
                        it.id,
                        it.formattedIntroductoryPrice,
                        it.introductoryPrice?.toFloat(),
                        it.formattedPrice,
                        it.price?.toFloat(),
                        it.currencyId,
                        if (it.type == InAppProduct.InAppProductType.Subscription) {
                            it.purchase?.state == Purchase.State.Purchased
                        } else {
                            null
                        },
                        it.purchase?.state == Purchase.State.Pending
                    )
                }
                synchronized(storeInAppProducts) {
                    storeInAppProducts.clear()
                    storeInAppProducts.addAll(products)
                }
                engineMessenger.sendMessage(NATIVE_INTERFACE, ON_STORE_DATA_LOAD, toJson(message))

                if (firstLoad) {
                    firstLoad = false
                    checkPurchasedProducts(products)
                }
            }
        }
    }

    companion object {
        /**
         * Receiver name on the engine side; the names below are the methods it is asked to call.
         */
        private const val NATIVE_INTERFACE = "NativeInterface"
        private const val ON_PAID_USER_STATUS_CHANGED = "_OnPaidUserStatusChanged"
        private const val ON_STORE_DATA_LOAD = "_OnStoreDataLoad"
        private const val ON_BUY_COMPLETE = "_OnBuyComplete"
        private const val ON_BUY_PENDING = "_OnBuyPending"
        private const val ON_BUY_FAIL = "_OnBuyFail"
        private const val ON_IAP_REFUND_RECEIVED = "_OnIapRefundReceived"

        // Skipped when the store catalog is loaded
        private const val INFRE_FALSE_POSITIVE = "com.ixtenix.mytalkinghank.unlock.fireman"
    }

}
