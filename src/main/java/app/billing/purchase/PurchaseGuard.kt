/*
 * Keeps a running monthly total of completed purchase prices in shared preferences. The
 * constructor subscribes to the purchase notifier. Each Completed update that is not Pending and
 * has a known price is added to the stored total.
 */
package app.billing.purchase

import android.content.SharedPreferences
import java.util.Calendar
import billing3.PurchaseState
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.Purchase


internal class PurchaseGuard(
    purchaseNotifier: PurchaseNotifier,
    sharedPreferencesInject: dagger.Lazy<SharedPreferences>
) : PreferencesStore {

    /**
     * The month check runs only once, on the first read of this property, not on every update.
     */
    private val sharedPreferences: Lazy<SharedPreferences> = lazy {
        // The total is kept per calendar month: a new month (or the first run, -1 is never a month) resets it.
        val month = Calendar.getInstance().get(Calendar.MONTH)
        val preferences = sharedPreferencesInject.get()
        if (month != preferences.getInt("PurchaseGuard.currentMonth", -1)) {
            preferences.edit().putInt("PurchaseGuard.currentMonth", month).putFloat(PREF_WASTED, 0.0f).apply()
        }
        preferences
    }

    init {
        purchaseNotifier.addListener(object : Billing.PurchaseListener {
            override fun onPurchaseResult(update: PurchaseState) {
                // Only Completed updates count, and Acknowledged or Failed states are ignored.
                if (update is PurchaseState.Completed) {
                    if (update.purchase.state != Purchase.State.Pending) {
                        val priceMicros = update.details.price
                        // A purchase with a null price leaves the total unchanged.
                        if (priceMicros != null) {
                            updateCurrentWasted(priceMicros)
                        }
                    }
                }
            }
        })
    }

    private fun updateCurrentWasted(wasted: Double) {
        val preferences = sharedPreferences.value
        val edit = preferences.edit()
        val currentAmount = sharedPreferences.value.getFloat(PREF_WASTED, 0.0f)
        // Read, add, then write: a stored 4.5 plus a price of 2.99 writes 7.49, and apply persists
        // it asynchronously.
        edit.putFloat(PREF_WASTED, currentAmount + wasted.toFloat())
        edit.apply()
    }

    companion object {
        private const val PREF_WASTED: String =
            "PurchaseGuard.wasted"

        private const val version: Int = 0
    }

}
