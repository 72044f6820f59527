/*
 * Implements ErrorReportSink on the Bugsnag client: load configures and starts the client, then
 * attaches app metadata asynchronously. The other methods forward breadcrumbs, exceptions and
 * metadata to the started client. reportingContext comes from a lazily computed value and is read
 * both by load and by BugsnagOnErrorCallback, which load registers. The forwarding methods rely on
 * load having started the client first; isEnabled tells whether it has. showErrorDialog does
 * nothing.
 */
package app.errorreporting

import analytics.ReportingIdHandler
import android.content.Context
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import app.bridge.DeferredAction
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.ixtenix.talkinggingerplayground.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.ErrorReportSink
import app.logging.EventType
import java.util.Locale

class BugsnagErrorReporting : ErrorReportSink {

    /**
     * Computed on the first read of reportingContext and cached afterwards. A null result makes
     * reportingContext null, which is why every use of it below goes through a null-safe call.
     */
    private val configLazy = lazy(
        DeferredAction(this, 5)
    )

    val reportingContext: ReportingContext?
        get() = configLazy.value as ReportingContext?

    override fun reportBreadcrumb(message: String) {
        Bugsnag.getClient().leaveBreadcrumb(message)
    }

    override fun logTypedEvent(
        message: String,
        metadata: Map<String, Any?>,
        type: EventType
    ) {
        // Maps the event type to a BreadcrumbType by its upper-cased name, for example a type
        // printing as "log" becomes LOG. valueOf throws IllegalArgumentException when no constant
        // has that name. Locale.ROOT keeps the upper-casing independent of the device language.
        val breadcrumbType = BreadcrumbType.valueOf(type.toString().uppercase(Locale.ROOT))
        Bugsnag.getClient().leaveBreadcrumb(message, metadata, breadcrumbType)
    }

    override fun logException(throwable: Throwable) {
        Bugsnag.getClient().notify(throwable, null)
    }

    override fun showErrorDialog(
        exception: Throwable?,
        captureStacktrace: Boolean,
        fragmentActivity: FragmentActivity
    ) {

    }

    override fun load(arg: Context?) {
        val context = arg!!
        // sTs and eTs come from the monotonic elapsedRealtime clock and bracket configuration and
        // start-up. Their difference in milliseconds is recorded below as the BugsnagLoad span.
        val sTs = SystemClock.elapsedRealtime()
        val bugsnagConfig = Configuration.load(context)

        // Native libraries are optional; a failure to load them is ignored
        runCatching {
            System.loadLibrary("bugsnag-ndk")
            System.loadLibrary("bugsnag-plugin-android-anr")
        }
        // Values from resources override whatever Configuration.load set for these error types and
        // for the breadcrumb limit.
        bugsnagConfig.enabledErrorTypes.anrs =
            context.getResources().getBoolean(R.bool.felis_error_reporting_bugsnag_report_anr)
        bugsnagConfig.enabledErrorTypes.ndkCrashes =
            context.getResources().getBoolean(R.bool.felis_error_reporting_bugsnag_report_ndk_crashes)
        bugsnagConfig.enabledErrorTypes.unhandledExceptions =
            context.getResources().getBoolean(R.bool.felis_error_reporting_bugsnag_report_unhandled_exceptions)
        bugsnagConfig.setMaxBreadcrumbs(
            context.getResources().getInteger(R.integer.felis_error_reporting_bugsnag_max_breadcrumbs)
        )
        // This must be added before Bugsnag.start, which uses the configuration as it stands at
        // that call.
        bugsnagConfig.addOnError(BugsnagOnErrorCallback(this))
        Bugsnag.start(context, bugsnagConfig)
        val eTs = SystemClock.elapsedRealtime()

        // The coroutine runs after load has returned, so events reported before it completes lack
        // the metadata added here. It runs on the main thread, which observeForever requires.
        GlobalScope.launch(Dispatchers.Main) {
            reportingContext?.metrics?.recordSpan("BugsnagLoad", eTs - sTs)
            // observeForever keeps this observer for the process lifetime, and each reportingId
            // value is passed to ReportingIdHandler.
            reportingContext?.config?.withConfig { getAdsConfig()?.reportingId }?.observeForever(
                FunctionObserver(ReportingIdHandler)
            )
            val uid = reportingContext?.settings?.getUid()
            if (uid != null) {
                Bugsnag.addMetadata("O7", "uid", uid);
            }
            Bugsnag.addMetadata("O7", "isH", reportingContext?.config?.getPlacements()?.isH);
            val certificateFingerprint =
                reportingContext?.settings?.appSignature
            if (certificateFingerprint != null) {
                Bugsnag.addMetadata("O7", "certificateFingerprint", certificateFingerprint);
            }
            // Device info is read on the Default dispatcher, off the main thread, before the
            // webView and storage entries are added.
            withContext(Dispatchers.Default) {
                val deviceInfo = reportingContext?.settings?.deviceInfo
                val webViewInfo = deviceInfo?.webViewInfo

                if (webViewInfo != null) {
                    Bugsnag.addMetadata(
                        "O7", "webView", mapOf(
                            "version" to webViewInfo.version,
                            "package" to webViewInfo.packageName
                        )
                    );
                }
                // 262144 is ApplicationInfo.FLAG_EXTERNAL_STORAGE
                val installedOnSdCard = (context.getApplicationInfo().flags and 262144) == 262144;
                Bugsnag.addMetadata("O7", "installedOnSdCard", installedOnSdCard);
            }
        }

    }

    override fun setCustomMetadata(
        section: String,
        key: String,
        metadata: Any
    ) {
        // The existing value is cleared first, so the key holds only the new value afterwards.
        Bugsnag.clearMetadata(section, key)
        Bugsnag.addMetadata(section, key, metadata)
    }

    override fun trackEvent(
        section: String,
        metadata: Map<String, Any?>
    ) {
        // Only the incoming keys are cleared, so their old values are replaced while other keys in
        // the section remain.
        metadata.keys.forEach {
            s -> Bugsnag.clearMetadata(section, s)
        }
        Bugsnag.getClient().addMetadata(section, metadata)
    }

    override val isEnabled: Boolean
        // Reports false until the client has started.
        get() = Bugsnag.isStarted()
}
