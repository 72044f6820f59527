package analytics.appsflyer

import analytics.events.AnalyticsEvent
import android.content.Context
import app.provider2.LoggerHolder
import app.services2.AppServices
import com.appsflyer.AppsFlyerLib
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import com.ixtenix.talkinggingerplayground.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.slf4j.MarkerFactory

/**
 * External tracker that hands the app's external events to AppsFlyer, once compliance allows it
 * to start.
 */
class AppsFlyerExternalEventTracker : ExternalAnalyticsTracker {

    lateinit var context: Context
    private lateinit var compliance: Compliance
    private lateinit var scope: CoroutineScope

    @Volatile
    private var started = false

    override val trackerId = ExternalTrackerId.AppsFlyer

    fun requireContext(): Context = context

    override fun load(value: Context) {
        context = value
        val services = AppServices.instance
        compliance = services.compliance
        scope = services.appScope
        scope.launch {
            if (compliance.checker.checkVendorInitialisation(trackerId.name).allowed) {
                AppsFlyerLib.getInstance().init(context.getString(R.string.felis_appsflyer_dev_key), null, context)
                AppsFlyerLib.getInstance().start(context)
                started = true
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
        if (started) AppsFlyerLib.getInstance().stop(!enabled, context)
    }
}
