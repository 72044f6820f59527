/*
 * Forwards analytics events to Firebase Analytics once the compliance checker allows vendor
 * initialisation, and reacts to consent changes. load takes its dependencies from AppServices,
 * registers a compliance listener and starts initialisation, so it must run before any other
 * member touches the lateinit fields. Initialisation and event logging run as coroutines on the
 * app scope and hold a shared mutex, so they never interleave. After each initialisation attempt,
 * and on each later preference change, updateTracking re-checks third-party analytics permission
 * and runs UpdateTrackingCoroutine.
 */
package app.analytics

import analytics.events.AnalyticsEvent
import analytics.events.BareEvent
import analytics.events.PurchaseEvent
import android.content.Context
import android.content.SharedPreferences
import androidx.core.os.bundleOf
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import app.services2.AppServices
import app.session.SessionListener
import app.settings.CacheSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import com.ixtenix.felis.core.config.Config
import dagger.internal.DoubleCheck
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.Logger
import org.slf4j.Marker
import org.slf4j.MarkerFactory

internal class FirebaseExternalEventTracker : ExternalAnalyticsTracker {

    private lateinit var context: Context
    lateinit var compliance: Compliance
    private lateinit var config: Config
    private lateinit var environmentInfo: EnvironmentInfo
    internal lateinit var scope: CoroutineScope

    internal lateinit var repository: AppInstanceIdStore
    internal var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Held by event logging and initialisation. It is not reentrant, so work that needs it again
     * must be launched rather than called inside withLock.
     */
    internal val mutex = Mutex()

    override val trackerId = ExternalTrackerId.Firebase

    override fun getFirebaseAppInstanceId(): String? = repository.getInstanceId()

    private val logger: Logger get() = LoggerHolder.getLogger()
    private val marker: Marker get() = MarkerFactory.getMarker("Analytics")

    private val trackingListener = object : SessionListener {
        override fun setItems(
            changedPreferences: List<compliance.data.PreferenceChange>
        ) {
            // If Firebase was never created, for example because consent was missing,
            // initialisation is retried, and that retry also updates tracking. Otherwise only
            // tracking permission is re-evaluated.
            if (firebaseAnalytics == null) {
                initFirebaseAnalytics()
            } else {
                scope.launch { updateTracking() }
            }
        }

        override fun release() {
            // Reuses the initialisation path. If the instance already exists, this only triggers a
            // tracking update.
            initFirebaseAnalytics()
        }

        override fun start() = Unit
        override fun stop() = Unit
    }

    override fun setEnabled(enabled: Boolean) = Unit

    override fun setConfig(externalAnalyticsEvent: AnalyticsEvent) {
        scope.launch {
            mutex.withLock {
                val event: AnalyticsEvent = when (externalAnalyticsEvent) {
                    is PurchaseEvent -> {
                        // For example, a verified purchase is logged as "purchase" and an
                        // unverified one as "purchase_success". Both carry item_id, value and
                        // currency.
                        val name = if (externalAnalyticsEvent.verified) "purchase" else "purchase_success"
                        AnalyticsEvent(
                            name = name,
                            params = mapOf(
                                "item_id" to externalAnalyticsEvent.productId,
                                "value" to externalAnalyticsEvent.amount,
                                "currency" to externalAnalyticsEvent.currency,
                            )
                        )
                    }
                    is BareEvent -> {
                        AnalyticsEvent("ad_impression", mapOf(
                            "value" to 0.0,
                        ))
                    }
                    else -> externalAnalyticsEvent
                }

                // Map entries become Bundle pairs, and null params give a null bundle. bundleOf
                // throws for value types a Bundle cannot hold.
                val params = event.params?.toList()?.toTypedArray()?.let { bundleOf(*it) }

                // Until initialisation has succeeded this is null, so the event is dropped without
                // logging.
                firebaseAnalytics?.apply {
                    logEvent(event.name, params)
                    logger.debug(marker, "$trackerId $params")
                }
            }
        }
    }

    override fun load(arg: Context) {
        val services = AppServices.instance
        val preferencesProvider: Provider<SharedPreferences> = Provider { services.preferences }
        // DoubleCheck.provider memoises, so every get returns the same store. The preferences are
        // fetched lazily, on the store's first use.
        val appInstanceIdStoreProvider: Provider<AppInstanceIdStore> = DoubleCheck.provider(
            Provider<AppInstanceIdStore> { SharedPrefsAppInstanceIdStore(DoubleCheck.lazy(preferencesProvider)) }
        )

        context = arg
        compliance = services.compliance
        config = services.config
        environmentInfo = services.environmentInfo
        scope = services.appScope

        repository = appInstanceIdStoreProvider.get()

        // The listener is registered before the first attempt, so consent changes arriving
        // meanwhile also trigger a retry.
        compliance.addListener(trackingListener)
        initFirebaseAnalytics()
    }

    private suspend fun isInitializationAllowed(): Boolean {
        environmentInfo.retrieveUid()
        return compliance.checker.checkVendorInitialisation(trackerId.name).allowed
    }

    internal suspend fun isTrackingAllowed(): Boolean {
        environmentInfo.retrieveUid()
        return compliance.checker.checkThirdPartyAnalytics(trackerId.name).allowed
    }

    // Refreshes the config when the app instance id has changed
    internal fun refreshConfig(oldId: String?, newId: String?) {
        // For example, null to "abc" counts as a change and refreshes the config, while null to
        // null does not.
        if (oldId != newId) {
            logger.debug(marker, "$trackerId app instance id changed")
            config.refresh(CacheSource.FirebaseIdChanged)
        } else {
            logger.debug(marker, "$trackerId app instance id unchanged")
        }
    }

    private fun initFirebaseAnalytics() {
        scope.launch {
            mutex.withLock {
                // The null check comes first, so once the instance exists the suspending
                // compliance check is skipped. The instance is created at most once.
                if (firebaseAnalytics == null && isInitializationAllowed()) {
                    logger.debug(marker, "$trackerId initialize")
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                }
                // Launched separately, so the lock is released without waiting for the tracking
                // check.
                scope.launch { updateTracking() }
            }
        }
    }

    private suspend fun updateTracking() {
        val trackingAllowed = isTrackingAllowed()

        logger.debug(marker, "$trackerId trackingAllowed = $trackingAllowed")
        // Runs UpdateTrackingCoroutine for this tracker with the app scope.
        UpdateTrackingCoroutine(this).invoke(scope)
    }
}
