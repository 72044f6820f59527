// Stand-in for the Play Store's in-app billing service (package com.android.vending), which the Play Billing library
// binds with the action com.android.vending.billing.InAppBillingService.BIND: no registry serves it. The host (the
// tests' runner) installs it as a device has the store installed. It implements the service interface of the library
// version in the build (7.1.1: com.google.android.gms.internal.play_billing.zzan, descriptor
// com.android.vending.billing.IInAppBillingService) and answers as a store with no payment method: billing supported;
// product details for the ids asked, priced from the id; no purchases and no history; every buy refused. Only a test's
// own call (own) makes it own a purchase, which its purchases and history answers then list, signed (a digest, made
// with no key). It confirms (consumes or acknowledges) only a purchase it owns whose token the test has declared paid
// (backend.BillingRoutes.markPaid, as the backend then verifies it); every other confirm is refused.
package playstore

import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Base64
import com.google.android.gms.internal.play_billing.zzaa
import com.google.android.gms.internal.play_billing.zzac
import com.google.android.gms.internal.play_billing.zzae
import com.google.android.gms.internal.play_billing.zzag
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzak
import com.google.android.gms.internal.play_billing.zzan
import com.google.android.gms.internal.play_billing.zzap
import com.google.android.gms.internal.play_billing.zzar
import com.google.android.gms.internal.play_billing.zzy
import java.security.MessageDigest
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object PlayStore {
    const val PACKAGE = "com.android.vending"
    const val BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND"
    const val SERVICE = "playstore.PlayStore"

    private const val OK = 0
    private const val ERROR = 6

    private class Owned(val sku: String, val data: JSONObject)

    private val owned = mutableListOf<Owned>()
    private val history = mutableListOf<Owned>()

    /** A device's store as installed: nothing owned. Returns the billing service the host binds. */
    @Synchronized
    fun install(): IBinder {
        owned.clear()
        history.clear()
        return BillingService()
    }

    /** A test's own call: the store owns a one-time purchase of [sku]; returns its token. */
    @Synchronized
    fun own(sku: String): String {
        val number = history.size + 1
        val token = "playstore-token-$number"
        // The Play Store's purchase data also carries packageName; these records have none.
        val data = JSONObject().put("orderId", "GPA.0000-$number").put("productId", sku)
            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
            .put("purchaseToken", token).put("quantity", 1).put("acknowledged", false)
        Owned(sku, data).also { owned += it; history += it }
        return token
    }

    /** One plain rule: the price is the id's length in euros, less a cent ("coins": 4.99 EUR). */
    private fun details(sku: String, type: String): String {
        val micros = sku.length * 1_000_000L - 10_000L
        val price = JSONObject().put("priceAmountMicros", micros).put("priceCurrencyCode", "EUR")
            .put("formattedPrice", String.format(Locale.US, "€%.2f", micros / 1_000_000.0))
        val json = JSONObject().put("productId", sku).put("type", type).put("title", sku).put("name", sku)
            .put("description", sku).put("skuDetailsToken", "details-$sku")
        if (type == "subs") {
            val phase = price.put("billingPeriod", "P1M").put("recurrenceMode", 1)
            val offer = JSONObject().put("basePlanId", "monthly").put("offerIdToken", "offer-$sku")
                .put("pricingPhases", JSONArray().put(phase)).put("offerTags", JSONArray())
            json.put("subscriptionOfferDetails", JSONArray().put(offer))
        } else {
            json.put("oneTimePurchaseOfferDetails", price)
        }
        return json.toString()
    }

    private fun signature(data: String): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.toByteArray()), Base64.NO_WRAP)

    private fun answer(code: Int, message: String = "") =
        Bundle().apply { putInt("RESPONSE_CODE", code); putString("DEBUG_MESSAGE", message) }

    @Synchronized
    private fun listing(records: List<Owned>, type: String?) = answer(OK).apply {
        val listed = if (type == "inapp") records else emptyList()
        putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(listed.map { it.sku }))
        putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(listed.map { it.data.toString() }))
        putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(listed.map { signature(it.data.toString()) }))
    }

    /** Consumes (removes) or acknowledges an owned purchase that the test declared paid; refuses any other. */
    @Synchronized
    private fun confirm(token: String?, consume: Boolean): Int {
        val purchase = owned.firstOrNull { it.data.getString("purchaseToken") == token }
        // Every refusal answers 6 (ERROR), also for a token the store does not own, where the Play
        // Store answers 8 (ITEM_NOT_OWNED).
        if (purchase == null || !backend.BillingRoutes.isPaid(token!!)) return ERROR
        if (consume) owned.remove(purchase) else purchase.data.put("acknowledged", true)
        return OK
    }

    private class BillingService : zzar("com.android.vending.billing.IInAppBillingService"), zzan {
        // isBillingSupported, for any API version and type
        override fun zzy(apiVersion: Int, packageName: String?, type: String?) = OK
        override fun zzc(apiVersion: Int, packageName: String?, type: String?, extras: Bundle?) = OK

        // product details for the ids asked
        override fun zzl(apiVersion: Int, packageName: String?, type: String?, skus: Bundle?, extras: Bundle?) =
            answer(OK).apply {
                val ids = skus?.getStringArrayList("ITEM_ID_LIST").orEmpty()
                putStringArrayList("DETAILS_LIST", ArrayList(ids.map { details(it, type ?: "inapp") }))
            }

        // purchases and their history
        override fun zzi(apiVersion: Int, packageName: String?, type: String?, continuation: String?) =
            listing(owned, type)
        override fun zzj(apiVersion: Int, packageName: String?, type: String?, continuation: String?, extras: Bundle?) =
            listing(owned, type)
        override fun zzh(apiVersion: Int, packageName: String?, type: String?, continuation: String?, extras: Bundle?) =
            listing(history, type)

        // a buy: refused
        override fun zzf(apiVersion: Int, packageName: String?, sku: String?, type: String?, payload: String?) =
            answer(ERROR, "No payment method in this store")
        override fun zzg(apiVersion: Int, packageName: String?, sku: String?, type: String?, payload: String?, extras: Bundle?) =
            answer(ERROR, "No payment method in this store")

        // consume and acknowledge
        override fun zza(apiVersion: Int, packageName: String?, token: String?) = confirm(token, consume = true)
        override fun zze(apiVersion: Int, packageName: String?, token: String?, extras: Bundle?) =
            answer(confirm(token, consume = true))
        override fun zzd(apiVersion: Int, packageName: String?, token: String?, extras: Bundle?) =
            answer(confirm(token, consume = false))

        // not asked by the app (SKU details of the old API, alternative billing, external offers, billing config)
        override fun zzk(apiVersion: Int, packageName: String?, type: String?, skus: Bundle?): Bundle = refuse()
        override fun zzm(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzy?) = refuse()
        override fun zzn(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzaa?) = refuse()
        override fun zzo(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzac?) = refuse()
        override fun zzp(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzae?) = refuse()
        override fun zzq(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzag?) = refuse()
        override fun zzr(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzai?) = refuse()
        override fun zzs(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzak?) = refuse()
        override fun zzt(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzap?) = refuse()

        private fun refuse(): Nothing = throw RemoteException("Not served by this store")
    }
}
