/*
 * Forwards every Billing call to a single implementation found through ServiceLoader. load must
 * run first: until it assigns billing, each forwarding method does nothing and each Boolean query
 * returns false.
 */
package com.ixtenix.felis.billing.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import java.util.ServiceLoader
import app.callbacks.Loader

internal object BillingDelegate : Billing {

    /**
     * Stays null when load has not run or finds no implementation; each call to load replaces it.
     */
    var billing: Billing? = null

    override fun addAvailabilityListener(listener: Billing.AvailabilityListener) {
        billing?.addAvailabilityListener(listener)
    }

    override fun handleIntent(intent: Intent) {
        billing?.handleIntent(intent)
    }

    override fun addProductsListener(listener: Billing.ProductsListener) {
        billing?.addProductsListener(listener)
    }

    override fun purchase(activity: Activity, product: InAppProduct, custom: String?): Boolean {
        return billing?.purchase(activity, product, custom) ?: false
    }

    override fun removeAvailabilityListener(listener: Billing.AvailabilityListener) {
        billing?.removeAvailabilityListener(listener)
    }

    override fun queryProducts(products: List<InAppProduct>) {
        billing?.queryProducts(products)
    }

    override fun addPurchaseListener(listener: Billing.PurchaseListener) {
        billing?.addPurchaseListener(listener)
    }

    /**
     * Reports only whether an implementation was loaded, without asking that implementation about
     * store availability.
     */
    override fun isAvailable(): Boolean {
        return billing != null
    }

    override fun isPaidUser(): Boolean {
        return billing?.isPaidUser() ?: false
    }

    override fun isSubscriptionCenterAvailable(): Boolean {
        return billing?.isSubscriptionCenterAvailable() ?: false
    }

    /**
     * Only the application context reaches the loaders, so a loaded implementation keeps no
     * Activity alive.
     */
    override fun load(context: Context) {
        val applicationContext = context.applicationContext
        // Looks up providers registered for the Billing interface through the class loader that
        // loaded Billing itself.
        val iterator = ServiceLoader.load(Billing::class.java, Billing::class.java.classLoader).iterator()
        val loaders = ArrayList<Loader<Context>>()
        while (iterator.hasNext()) {
            // Each service entry is a Billing, and Billing extends Loader<Context>, so the cast
            // holds.
            @Suppress("UNCHECKED_CAST")
            val loader = iterator.next() as Loader<Context>
            // Every implementation found is loaded before the count is checked, so with two
            // providers both have run load before the exception is thrown.
            loader.load(applicationContext)
            loaders.add(loader)
        }
        // At most one billing implementation may be present
        if (loaders.size > 1) {
            throw IllegalStateException("Multiple implementations available when expecting only one for: '${Billing::class.java}'")
        }
        // firstOrNull leaves billing null when no provider exists.
        billing = loaders.firstOrNull() as Billing?
    }

    override fun bindActivity(activity: FragmentActivity) {
        billing?.bindActivity(activity)
    }

    override fun removePurchaseListener(listener: Billing.PurchaseListener) {
        billing?.removePurchaseListener(listener)
    }

    override fun consume(product: InAppProduct) {
        billing?.consume(product)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        billing?.onActivityResult(requestCode, resultCode, data)
    }

    override fun openSubscriptionCenter(activity: Activity, custom: String?) {
        billing?.openSubscriptionCenter(activity, custom)
    }

    override fun removeProductsListener(listener: Billing.ProductsListener) {
        billing?.removeProductsListener(listener)
    }
}
