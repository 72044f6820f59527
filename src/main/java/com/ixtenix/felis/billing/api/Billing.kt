/*
 * Defines the billing contract: an implementation is loaded with a Context through Loader,
 * receives activity results and intents, queries products, purchases, consumes or opens a
 * subscription center, and reports back through three single-method listener types that callers
 * add and remove in pairs.
 */
package com.ixtenix.felis.billing.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.callbacks.Loader
import billing3.ProductDetails
import billing3.PurchaseState

interface Billing : Loader<Context> {

    fun handleIntent(intent: Intent)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun queryProducts(products: List<InAppProduct>)

    fun isAvailable(): Boolean

    fun isSubscriptionCenterAvailable(): Boolean

    fun addProductsListener(listener: ProductsListener)

    fun removeProductsListener(listener: ProductsListener)

    /**
     * custom defaults to null; when no implementation is loaded, BillingDelegate answers false
     * here instead of starting a purchase.
     */
    fun purchase(activity: Activity, product: InAppProduct, custom: String? = null): Boolean

    fun consume(product: InAppProduct)

    fun isPaidUser(): Boolean

    fun addPurchaseListener(listener: PurchaseListener)

    fun removePurchaseListener(listener: PurchaseListener)

    fun addAvailabilityListener(listener: AvailabilityListener)

    fun removeAvailabilityListener(listener: AvailabilityListener)

    fun openSubscriptionCenter(activity: Activity, custom: String? = null)

    fun bindActivity(activity: FragmentActivity)

    fun interface PurchaseListener {
        fun onPurchaseResult(result: PurchaseState)
    }

    fun interface AvailabilityListener {
        fun onAvailabilityChanged(available: Boolean)
    }

    fun interface ProductsListener {
        fun onProductsReceived(products: List<ProductDetails>)
    }
}
