/*
 * Store operations the game invokes: availability and paid-user checks, three startBuying
 * overloads (one plain, one with an optional payload, one with a token and order id), catalogue
 * loading from a JSON text, and purchase confirmation with or without a request id.
 */
package com.ixtenix.engine.billing

/**
 * The game's calls into the store: catalogue load, buying, confirming, paid-user status and the
 * subscription centre.
 */
interface BillingBinding {
    fun isStoreAvailable(): Boolean

    fun isSubscriptionCenterAvailable(): Boolean

    fun isPaidUser(): Boolean

    fun openSubscriptionCenter(productId: String?)

    fun startBuying(iapId: String)

    fun startBuying(iapId: String, base64payload: String?)

    fun startBuying(iapId: String, purchaseToken: String?, orderId: String?)

    fun startLoadingStoreDataWithType(json: String)

    fun confirmPurchaseProcessed(iapId: String)

    fun confirmPurchaseProcessed(iapId: String, requestId: String?)
}
