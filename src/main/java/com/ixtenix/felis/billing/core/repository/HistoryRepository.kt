package com.ixtenix.felis.billing.core.repository

import android.content.SharedPreferences
import androidx.core.content.edit
import app.billing.fetchHistoryFromBillingSdk
import app.billing.purchase.BillingLog
import app.billing.purchase.PurchaseCoordinator
import app.billing.purchase.ResultCallback2
import app.provider2.LoggerHolder
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import felis.billing.purchase.PurchaseHistoryRecord2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import dagger.Lazy
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import networking.JsonSerializer

/**
 * Purchase repository used to store purchase history information.
 */
class HistoryRepository(
    private val jsonParser: JsonSerializer,
    private val serviceConnection: PurchaseCoordinator,
    private val cloudPreferences: Lazy<SharedPreferences>,
    private val storageDispatcher: CoroutineDispatcher
) {
    /**
     * Mutex synchronizing access to `cloudPreferences`.
     */
    internal val mutex = Mutex()

    /**
     * Callback receiving a purchase history result.
     */
    var historyCallback: ((ResultCallback2<List<PurchaseHistoryRecord2>>) -> Unit)? = null

    /**
     * Retrieves purchase history from the billing library using a coroutine.
     */
    suspend fun getHistoryFromBillingSdk(): List<PurchaseHistoryRecord2> =
        serviceConnection.runSuspending { fetchHistoryFromBillingSdk(this) }

    /**
     * Retrieves stored purchase history from shared preferences.
     */
    suspend fun getHistoryFromPrefs(): List<PrefsEntry> = withContext(storageDispatcher) {
        // No stored history yet gives an empty list rather than an error.
        val prefs = cloudPreferences.get().getString(PREF_KEY_HISTORY, null)
            ?: return@withContext emptyList()
        val historyType =
            Types.newParameterizedType(List::class.java, PrefsEntry::class.java)
        // Corrupt or incompatible stored JSON is logged and treated as empty, so the next save
        // overwrites it.
        try {
            jsonParser.fromJsonType<List<PrefsEntry>>(historyType, prefs) ?: emptyList()
        } catch (ex: JsonSerializer.JsonSerializationException) {
            LoggerHolder.logger().debug(
                BillingLog.billingMarker,
                "Unable to deserialize purchase history from preferences",
                ex
            )
            emptyList()
        }
    }

    /**
     * Saves the purchase history to shared preferences.
     *
     * @param data List of purchase history items to save.
     */
    suspend fun saveHistoryToPrefs(data: List<PrefsEntry>) = withContext(storageDispatcher) {
        // Serializes the whole list, replacing any earlier history.
        val json =
            jsonParser.toJsonType(Types.newParameterizedType(List::class.java, PrefsEntry::class.java), data)
        // commit = true writes synchronously, which is acceptable because this runs on
        // storageDispatcher, and lets callers rely on the data being persisted once this returns.
        cloudPreferences.get().edit(commit = true) {
            putString(PREF_KEY_HISTORY, json)
        }
        return@withContext
    }

    /**
     * Stored purchase history which contains a purchase
     * and product details of a purchase.
     */
    @JsonClass(generateAdapter = true)
    data class PrefsEntry(
        @Json(name = "iap")
        val product: InAppProductDetails,
        @Json(name = "p")
        val purchase: Purchase
    )

    internal companion object {
        /**
         * Maximum number of entries kept in stored history; older ones are dropped.
         */
        internal const val PURCHASE_HISTORY_LIMIT = 100
        private const val PREF_KEY_HISTORY = "HistoryRepository.history"
    }
}
