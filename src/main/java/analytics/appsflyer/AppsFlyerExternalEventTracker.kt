/*
 * Starts AppsFlyer once the compliance checker allows the vendor, then forwards events and enable
 * changes to it. load has to come first, because it sets the context, compliance and scope the
 * other members use. load and each listener callback launch startIfAllowed on the app scope, and
 * the mutex together with the started flag lets the init and start happen at most once.
 */
package analytics.appsflyer

import analytics.events.AnalyticsEvent
import android.content.Context
import app.provider2.LoggerHolder
import app.services2.AppServices
import app.session.SessionListener
import com.appsflyer.AppsFlyerLib
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import com.ixtenix.talkinggingerplayground.R
import compliance.data.PreferenceChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.MarkerFactory

/**
 * External tracker that hands the app's external events to AppsFlyer, once compliance allows it
 * to start.
 */
class AppsFlyerExternalEventTracker : ExternalAnalyticsTracker {

    lateinit var context: Context
    private lateinit var compliance: Compliance
    private lateinit var scope: CoroutineScope

    /**
     * Serialises start attempts, since several of them may be launched at the same time.
     */
    private val mutex = Mutex()

    /**
     * Volatile because it is written inside a coroutine on the app scope and read by setConfig and
     * setEnabled on whatever thread calls them.
     */
    @Volatile
    internal var started = false

    override val trackerId = ExternalTrackerId.AppsFlyer

    fun requireContext(): Context = context

    /** A compliance change (a new state, a changed preference) may newly allow the start. */
    private val complianceListener = object : SessionListener {
        override fun setItems(items: List<PreferenceChange>) = startIfAllowed()
        override fun release() = startIfAllowed()
        override fun start() = Unit
        override fun stop() = Unit
    }

    override fun load(value: Context) {
        context = value
        val services = AppServices.instance
        compliance = services.compliance
        scope = services.appScope
        // The listener is added before the first check, so a change that lands between the two
        // still triggers another attempt.
        compliance.addListener(complianceListener)
        startIfAllowed()
    }

    private fun startIfAllowed() {
        scope.launch {
            mutex.withLock {
                if (!started && compliance.checker.checkVendorInitialisation(trackerId.name).allowed) {
                    AppsFlyerLib.getInstance().init(context.getString(R.string.felis_appsflyer_dev_key), null, context)
                    AppsFlyerLib.getInstance().start(context)
                    started = true
                }
            }
        }
    }

    override fun setConfig(configuration: AnalyticsEvent) {
        // Events before the start are not sent.
        if (!started) return
        AppsFlyerLib.getInstance().logEvent(context, configuration.name, configuration.params)
        LoggerHolder.logger.debug(MarkerFactory.getMarker("Analytics"), "$trackerId ${configuration.name}")
    }

    override fun setEnabled(enabled: Boolean) {
        // AppsFlyer's stop takes whether to stop, hence the negation; before the start there is
        // nothing to stop.
        if (started) AppsFlyerLib.getInstance().stop(!enabled, context)
    }
}
