/*
 * Measures named spans on the elapsed-realtime clock and sends each finished duration as a
 * native-loading-time analytics event. startSpan, stopSpan and trace keep start times in a
 * concurrent map; stopping a span, or calling recordSpan, queues a span-duration pair into an
 * unbounded channel. One coroutine, started at construction, waits up to 60 seconds for the
 * config. It then drains the channel in order and sends one JSON report per entry, so spans that
 * finish earlier are held until then.
 */
package performance

import android.os.SystemClock
import app.support.waitUntilAvailable
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.AppBuildType
import com.ixtenix.felis.core.performance.PerformanceReport
import app.info.EnvironmentInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import analytics.Analytics
import networking.JsonSerializer

class PerformanceTrackerImpl(
    private val analytics: Analytics,
    private val config: Config,
    private val environmentInfo: EnvironmentInfo,
    private val jsonParser: JsonSerializer,
    defaultScope: CoroutineScope,
) : PerformanceTracker {

    /**
     * Supplies a suffix so that repeated or concurrent trace calls for one span name use separate
     * map keys.
     */
    private val counter = AtomicInteger(0)

    /**
     * Map key is the unique span tracker, value is the start timestamp.
     */
    private val activeSpans = ConcurrentHashMap<String, Long>()

    /**
     * Because capacity is unlimited, trySend does not fail for lack of room, and callers never
     * block.
     */
    private val reportChannel = Channel<Pair<String, Long>>(Channel.UNLIMITED)

    init {
        defaultScope.launch {
            // On timeout this yields null, and collection starts anyway whether or not the config
            // became available.
            withTimeoutOrNull(60000L) {
                waitUntilAvailable(config)
            }

            reportChannel.receiveAsFlow().collect { (span, duration) ->
                sendReport(span, duration)
            }
        }
    }

    private suspend fun sendReport(span: String, duration: Long) {
        val analyticsConfig = config.getAdsConfig()
        // Reports are skipped only when the enabled groups are known and exclude performance
        if (analyticsConfig?.activeGroups?.contains("performance") == false) {
            return
        }

        val deviceInfo = environmentInfo.deviceInfo
        val report = PerformanceReport(
            loadTimeMs = duration.toFloat(),
            isFirstLaunch = environmentInfo.isFirstLaunch(),
            osVersion = environmentInfo.deviceInfo.osVersionString,
            buildNumber = environmentInfo.appVersionName,
            buildType = when (environmentInfo.appBuildType) {
                AppBuildType.DEBUG -> "Development"
                AppBuildType.PROD -> "Production"
                AppBuildType.RELEASE -> "Release"
                AppBuildType.UNKNOWN -> "Unknown"
            },
            deviceModel = "${deviceInfo.manufacturer} ${deviceInfo.model}",
        )

        analytics.track(
            NativeLoadingReportEvent(
                span,
                jsonParser.toJson(PerformanceReport::class.java, report),
            )
        )
    }

    override fun startSpan(span: String) {
        startTracking(span, span)
    }

    /**
     * Bypasses the map and queues the given duration as it is.
     */
    override fun recordSpan(span: String, duration: Long) {
        reportChannel.trySend(span to duration)
    }

    /**
     * Must follow a startSpan with the same name, or stopTracking throws.
     */
    override fun stopSpan(span: String) {
        stopTracking(span, span)
    }

    override fun isSpanRunning(span: String): Boolean {
        return activeSpans.containsKey(span)
    }

    override fun <T> trace(span: String, block: () -> T): T {
        // For example, with the counter at 3, span "init" gets the key "init3", separate from a
        // plain startSpan("init").
        val uniqueKey = span + counter.getAndIncrement().toString()

        startTracking(uniqueKey, span)
        try {
            return block()
        } finally {
            // Runs even if block throws, so the span is still removed and reported.
            stopTracking(uniqueKey, span)
        }
    }

    private fun startTracking(uniqueKey: String, span: String) {
        // put returns the previous start time, so a non-null result means the key was already
        // active; the new time has already replaced it before the throw.
        if (null != activeSpans.put(uniqueKey, SystemClock.elapsedRealtime())) {
            throw IllegalStateException("Tracking for '${span}' is already running (uniqueKey: '${uniqueKey}')")
        }
    }

    private fun stopTracking(uniqueKey: String, span: String) {
        val endTime = SystemClock.elapsedRealtime()
        // remove both reads and clears the start, so a second stop for the same key throws.
        val startTime = activeSpans.remove(uniqueKey)

        if (null == startTime) {
            throw IllegalStateException("Tracking for '${span}' is not running (uniqueKey: '${uniqueKey}')")
        }

        // The duration is in elapsedRealtime milliseconds: a span started at 10,000 and stopped at
        // 10,250 reports 250.
        reportChannel.trySend(span to (endTime - startTime))
    }
}
