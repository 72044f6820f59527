/*
 * Connects a billing library to the game engine. Engine requests to load products, buy and confirm
 * purchases run as coroutines on singleScope. Billing callbacks are turned into JSON messages sent
 * to "NativeInterface". Two caches are kept, each guarded by a lock on itself: the products the
 * engine asked for, and the products the store returned with prices and purchases. The store
 * prices feed the anti-addiction check before a purchase starts. Purchases the store reports at
 * load time are replayed to the engine. The three billing listeners are registered only between
 * onStart and onStop.
 */
package com.ixtenix.engine.billing.felis

import analytics.Analytics
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import antiaddiction.AntiAddiction
import bootstrap.AppBootstrap
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.billing.message.OnBuyCompleteMessage
import com.ixtenix.engine.billing.message.OnBuyFailMessage
import com.ixtenix.engine.billing.message.OnBuyPendingMessage
import com.ixtenix.engine.billing.message.Product
import com.ixtenix.engine.billing.message.ProductType
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.api.InAppProductImpl
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.StoreInAppProduct
import events.PurchaseEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogType
import logging.Logger
import mapping.ProductMapper
import messaging.EngineMessenger
import purchases.PurchaseError
import purchases.PurchaseResult

/**
 * Registers itself as a lifecycle observer in init. The activity must also be a FragmentActivity,
 * because the allowance dialog in startBuying casts it.
 */
class FelisBillingBinding(
        lifecycle: Lifecycle,
        private val activity: Activity,
        private val singleScope: CoroutineScope,
        private val billing: Billing,
        private val engineMessenger: EngineMessenger,
        private val analytics: Analytics,
        private val antiAddiction: AntiAddiction,
        private val mainDispatcher: CoroutineDispatcher
) : BillingBinding, DefaultLifecycleObserver {

    /**
     * Holds the products from the last engine load request. Each load replaces the whole list. All
     * access synchronizes on the list itself.
     */
    private val inAppProducts = ArrayList<InAppProduct>()
    /**
     * Holds the products from the last store callback, including price, currency and any purchase.
     * Each callback replaces the whole list, under a lock on the list.
     */
    private val storeInAppProducts = ArrayList<StoreInAppProduct>()

    /**
     * Null properties are dropped from every serialized message, so a completion without price
     * data carries no price fields.
     */
    private val mapper by lazy { ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL) }

    init {
        lifecycle.addObserver(this)
    }

    /**
     * The first callback is skipped. After that, only a change to paid sends _PaidUserFound, and a
     * change to unpaid sends nothing. firstUpdate lives as long as this binding and is not reset
     * by onStop.
     */
    private val paymentStateListener = object : Billing.PaymentStateListener {
        private var firstUpdate = true

        override fun onPaidUserChanged(isPaidUser: Boolean) {
            // The first update only reports the current state
            if (firstUpdate) {
                firstUpdate = false
                return
            }
            if (isPaidUser) {
                engineMessenger.sendMessage("NativeInterface", "_PaidUserFound")
            }
        }
    }

    private val storeListener = object : Billing.StoreListener {
        override fun onStoreProductsLoaded(products: List<StoreInAppProduct>) {
            // Runs on singleScope with the engine requests, so the cache replacement and the
            // replay run in that order inside one coroutine.
            singleScope.launch {
                setStoreInAppProduct(products)
                checkPurchasedProducts(products)
            }
        }
    }

    private val purchaseListener = object : Billing.PurchaseListener {
        override fun onPurchaseSucceeded(product: StoreInAppProduct) {
            notifyBuyComplete(product)
        }

        override fun onPurchaseFailed(result: PurchaseResult.Failed) {
            onPurchaseFail(result)
        }

        override fun onPurchasePending(productId: String) {
            this@FelisBillingBinding.onPurchasePending(productId)
        }

        override fun onPurchaseVerified(productId: String, purchase: Purchase) {
            reportPurchase(productId, purchase)
        }
    }

    private fun setStoreInAppProduct(products: List<StoreInAppProduct>) {
        synchronized(storeInAppProducts) {
            storeInAppProducts.clear()
            storeInAppProducts.addAll(products)
        }
    }

    /**
     * Replays purchases the store already knows about. State 1 sends a pending message. For state
     * 2: an unacknowledged consumable gets a completion plus an analytics report; an acknowledged
     * consumable gets only the report; a non-consumable or subscription gets a completion on every
     * load, acknowledged or not. Other states and products without a purchase are ignored.
     */
    private fun checkPurchasedProducts(products: List<StoreInAppProduct>) {
        for (product in products) {
            val purchase = product.getPurchase() ?: continue
            // state 1: pending, state 2: purchased
            when (purchase.getState()) {
                1 -> onPurchasePending(product.getId())
                2 -> {
                    if (!purchase.isAcknowledged() || product.getType() != InAppProductType.Consumable) {
                        notifyBuyComplete(product)
                    }
                    if (product.getType() == InAppProductType.Consumable) {
                        product.getPurchase()?.let { reportPurchase(product.getId(), it) }
                    }
                }
            }
        }
    }

    private fun onPurchaseFail(result: PurchaseResult.Failed) {
        // The restricted flag is true only for PurchaseError.Restricted, which startBuying uses
        // when an anti-addiction allowance blocks the purchase.
        val message = OnBuyFailMessage(result.product.getId(), result.reason is PurchaseError.Restricted)
        engineMessenger.sendMessage("NativeInterface", "_OnBuyFail", toJson(message))
    }

    private fun onPurchasePending(productId: String) {
        val message = OnBuyPendingMessage(productId)
        engineMessenger.sendMessage("NativeInterface", "_OnBuyPending", toJson(message))
    }

    private fun notifyBuyComplete(product: StoreInAppProduct) {
        // Price data is sent only when both price and currency exist. For example, 0.99 with "USD"
        // gives (0.99f, "USD"). A missing currency leaves both values null, so both are omitted
        // from the JSON.
        val priceInfo = product.getPrice()?.let { price ->
            product.getCurrencyCode()?.let { priceCurrencyCode ->
                Pair(price.toFloat(), priceCurrencyCode)
            }
        }
        val productId = product.getId()
        // A product without a purchase still completes, with an empty transaction id.
        val transactionId = product.getPurchase()?.getTransactionId() ?: ""
        val message = OnBuyCompleteMessage(
                productId = productId,
                transactionId = transactionId,
                cvcValue = priceInfo?.first,
                cvcCurrency = priceInfo?.second
        )
        engineMessenger.sendMessage("NativeInterface", "_OnBuyComplete", toJson(message))
    }

    private fun reportPurchase(productId: String, purchase: Purchase) {
        // Analytics gets an event only when verification data exists and reports itself valid.
        // Otherwise the purchase is silently not logged.
        val priceInfo = purchase.getVerificationData()?.takeIf { it.isValid() }?.getPurchasePrice()
        if (priceInfo != null) {
            analytics.logEvent(PurchaseEvent(productId, priceInfo.getAmount(), priceInfo.getCurrencyCode()))
        }
    }

    private fun toJson(message: Any?): String = mapper.writeValueAsString(message)

    /**
     * Falls back to building a product from the id alone when the id was not in the last load
     * request. This lets buy and confirm proceed before loading or for unknown ids.
     */
    private fun getInAppProduct(iapId: String) = synchronized(inAppProducts) {
        inAppProducts.find { product -> product.getId() == iapId }
    } ?: ProductMapper.toInAppProduct(iapId)

    override fun startLoadingStoreData(iapIds: String) {
        singleScope.launch {
            // Ids are split on commas without trimming, so "a, b" yields " b". An empty string
            // yields one empty id.
            val iapProducts = iapIds.split(",").map { iapId -> ProductMapper.toInAppProduct(iapId) }
            synchronized(inAppProducts) {
                inAppProducts.clear()
                inAppProducts.addAll(iapProducts)
            }
            billing.loadProducts(iapProducts)
        }
    }

    override fun startLoadingStoreDataWithType(json: String) {
        singleScope.launch {
            // If the JSON cannot be parsed, the coroutine ends here, leaving the cache and the
            // store untouched.
            val iapProducts = try {
                mapper.readValue<List<Product>>(json, ProductListTypeToken())
            } catch (ex: Throwable) {
                AppBootstrap.getLogger()
                return@launch
            }
            // A product type outside the three mapped ones throws inside the coroutine, before the
            // cache is changed or loading starts.
            val billingProducts = iapProducts.map {
                InAppProductImpl(
                        it.getId(),
                        when (it.getType()) {
                            ProductType.AutoRenewable -> InAppProductType.Subscription
                            ProductType.NonConsumable -> InAppProductType.NonConsumable
                            ProductType.Consumable -> InAppProductType.Consumable
                            else -> error("invalid product type")
                        }
                )
            }
            synchronized(inAppProducts) {
                inAppProducts.clear()
                inAppProducts.addAll(billingProducts)
            }
            billing.loadProducts(billingProducts)
        }
    }

    override fun isStoreAvailable() = billing.isAvailable()

    override fun isPaidUser() = billing.isPaidUser()

    override fun startBuying(iapId: String) {
        startBuying(iapId, null)
    }

    override fun startBuying(iapId: String, payload: String?) {
        singleScope.launch {
            val product = getInAppProduct(iapId)
            // The price comes from the store cache. It is 0.0 when the store has not returned this
            // product or gives no price, and this value is what the allowance checks see.
            val price = synchronized(storeInAppProducts) {
                storeInAppProducts.firstOrNull { productPrice -> productPrice.getId() == iapId }
            }?.getPrice() ?: 0.0

            val reachedParentAllowance = antiAddiction.isParentAllowanceReached(price)
            val reachedChildAllowance = antiAddiction.isChildAllowanceReached(price)
            // If either allowance is reached, the engine gets _OnBuyFail marked restricted, the
            // dialog is shown on the main dispatcher, and no purchase is started.
            if (reachedParentAllowance || reachedChildAllowance) {
                AppBootstrap.getLogger()
                onPurchaseFail(PurchaseResult.Failed(product, PurchaseError.Restricted))
                withContext(mainDispatcher) {
                    // The child flag tells the dialog which allowance stopped the purchase.
                    antiAddiction.showAllowanceReachedDialog(activity as FragmentActivity, reachedChildAllowance, iapId)
                }
                return@launch
            }
            Logger.log("startBuying", mapOf("iapId" to iapId), LogType.Manual)
            billing.startPurchase(activity, product, payload)
        }
    }

    override fun startBuying(iapId: String, gamePlayId: String?, buyGroupId: String?) {
        singleScope.launch {
            // A payload is built only when both ids are non-null, as JSON of PurchasePayload.
            // Otherwise null is passed. The inner call launches its own coroutine.
            startBuying(iapId, gamePlayId?.let { buyGroupId?.let { PurchasePayload(gamePlayId, buyGroupId) } }?.let(::toJson))
        }
    }

    /**
     * The payload is not used, so this overload behaves like the one without it.
     */
    override fun confirmPurchaseProcessed(iapId: String, payload: String?) {
        singleScope.launch {
            Logger.log("confirmPurchaseProcessed", mapOf("iapId" to iapId), LogType.Manual)
            billing.confirmPurchase(getInAppProduct(iapId))
        }
    }

    override fun confirmPurchaseProcessed(iapId: String) {
        singleScope.launch {
            Logger.log("confirmPurchaseProcessed", mapOf("iapId" to iapId), LogType.Manual)
            billing.confirmPurchase(getInAppProduct(iapId))
        }
    }

    /**
     * The subclass keeps the generic List<Product> type available to Jackson at runtime. Without
     * it, erasure would leave an untyped list.
     */
    private class ProductListTypeToken : TypeReference<List<Product>>()

    override fun isSubscriptionCenterAvailable(): Boolean = billing.isSubscriptionCenterAvailable()
    override fun openSubscriptionCenter(skuId: String?) {
        billing.openSubscriptionCenter(activity, skuId)
    }

    /**
     * Listeners are attached on each start, so callbacks are received only while the owner is
     * started.
     */
    override fun onStart(owner: LifecycleOwner) {
        billing.addPaymentStateListener(paymentStateListener)
        billing.addPurchaseListener(purchaseListener)
        billing.addStoreListener(storeListener)
    }

    /**
     * Detaches the same listener instances added in onStart, so a start/stop cycle does not pile
     * up registrations.
     */
    override fun onStop(owner: LifecycleOwner) {
        billing.removePaymentStateListener(paymentStateListener)
        billing.removePurchaseListener(purchaseListener)
        billing.removeStoreListener(storeListener)
    }
}
