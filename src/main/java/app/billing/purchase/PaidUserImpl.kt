/*
 * Keeps a stored paid-user flag in shared preferences and tells availability listeners when it
 * changes. Acknowledged non-promotional purchases set the flag and also set a flag that blocks
 * later config updates. The remote config's isPayingUser value can set the flag too, unless that
 * blocking flag is set and config does not report paid. Each config state change recomputes the
 * blocking flag from unverified purchases and, outside PROD builds, logs the stored purchases.
 * Listener callbacks are launched on the main dispatcher, and incoming pending products start a
 * restore.
 */
package app.billing.purchase

import android.content.SharedPreferences
import androidx.core.content.edit
import app.billing.PurchaseRepository
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import app.support.addSynchronized
import app.support.forEachSnapshot
import app.support.removeSynchronized
import billing3.ProductDetails
import billing3.PurchaseState
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.AppBuildType
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PaidUserImpl(
    purchaseNotifier: PurchaseNotifier,
    private val config: Config,
    private val purchaseRepository: PurchaseRepository,
    private val paidUserRestore: Lazy<PaidUserRestore>,
    private val sharedPreferences: Lazy<SharedPreferences>,
    private val environmentInfo: EnvironmentInfo,
    private val scope: CoroutineScope,
    private val mainDispatcher: Lazy<CoroutineDispatcher>
) : BillingConnection {

    /**
     * Add and remove go through the synchronized helpers, and notifications iterate a snapshot, so
     * callbacks may change the list.
     */
    private val listeners: MutableList<Billing.AvailabilityListener> = mutableListOf()

    init {
        purchaseNotifier.pendingPurchases.addSynchronized(object : Billing.ProductsListener {
            override fun onProductsReceived(products: List<ProductDetails>) {
                scope.launch {
                    paidUserRestore.get().restore(products)
                }
            }
        })

        purchaseNotifier.addListener(object : Billing.PurchaseListener {
            override fun onPurchaseResult(update: PurchaseState) {
                // Other purchase states and promotional purchases leave preferences untouched.
                if (update is PurchaseState.Acknowledged && !update.purchase.isPromotional) {
                    // Listeners hear only the false-to-true change; a repeated acknowledgement
                    // writes nothing and notifies no one.
                    if (sharedPreferences.get().getBoolean(KEY_IS_PAID, false) != true) {
                        sharedPreferences.get().edit {
                            putBoolean(KEY_IS_PAID, true)
                        }

                        scope.launch(mainDispatcher.get()) {
                            listeners.forEachSnapshot {
                                it.onAvailabilityChanged(true)
                            }
                        }
                    }
                    // Set on every qualifying purchase, so a later config result of false or null
                    // returns early in updateValueFromConfig and cannot clear the paid flag.
                    sharedPreferences.get().edit {
                        putBoolean(KEY_IGNORE_CONFIG_UPDATE, true)
                    }
                }
            }
        })

        // Runs on every state emission, not just the first, so the blocking flag is recomputed
        // each time.
        config.state.observeForever {
            onConfigDownloadStarted()
        }

        // Config is applied once here at construction; state changes rerun only the purchase
        // check.
        scope.launch {
            updateValueFromConfig()
        }
    }

    private fun onConfigDownloadStarted() {
        scope.launch {
            val hasPurchases = purchaseRepository.hasUnverifiedPurchases()

            sharedPreferences.get().edit {
                putBoolean(KEY_IGNORE_CONFIG_UPDATE, hasPurchases)
            }

            // Re-reads the value just written, so the purchase dump happens only when unverified
            // purchases exist and the build is not PROD.
            if (sharedPreferences.get().getBoolean(KEY_IGNORE_CONFIG_UPDATE, false) &&
                environmentInfo.appBuildType != AppBuildType.PROD
            ) {
                val logger = LoggerHolder.getLogger()
                val purchases = purchaseRepository.getPurchases()

                for (purchase in purchases) {
                    logger.warn(BillingLog.billingMarker, purchase.toString())
                }
            }
        }
    }

    private suspend fun updateValueFromConfig() {
        val isPaid = config.getPlacements()?.isPayingUser

        // Example: with the blocking flag true and config isPayingUser false or null, this returns
        // and the stored flag is kept; config true still goes through.
        if (sharedPreferences.get().getBoolean(KEY_IGNORE_CONFIG_UPDATE, false) && isPaid != true) {
            return
        }

        // Null placements or a null isPayingUser leave the stored value and listeners untouched.
        if (isPaid != null) {
            val currentIsPaid = sharedPreferences.get().getBoolean(KEY_IS_PAID, false)
            // Notifies only on an actual change, in either direction.
            if (currentIsPaid != isPaid) {
                sharedPreferences.get().edit {
                    putBoolean(KEY_IS_PAID, isPaid)
                }

                scope.launch(mainDispatcher.get()) {
                    listeners.forEachSnapshot {
                        it.onAvailabilityChanged(isPaid)
                    }
                }
            }
        }
    }

    /**
     * A missing key reads as false, so a new install is unpaid until a purchase or config sets it.
     */
    override val isReady: Boolean get() = sharedPreferences.get().getBoolean(KEY_IS_PAID, false)

    override fun removeListener(listener: Billing.AvailabilityListener) {
        listeners.removeSynchronized(listener)
    }

    override fun addListener(listener: Billing.AvailabilityListener) {
        listeners.addSynchronized(listener)
    }

    companion object {
        private const val KEY_IS_PAID = "PaidUser.isPaidUser"
        private const val KEY_IGNORE_CONFIG_UPDATE = "PaidUser.ignoreConfigUpdate"

        const val DEFAULT_CODE = 0
    }
}
