package session.di

import android.os.SystemClock
import app.analytics3.Analytics
import androidx.lifecycle.DefaultLifecycleObserver
import app.notification.ComplianceAnalyticsEvent
import app.notification.GeneralAnalyticsEvent
import app.provider2.LoggerHolder
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit
import org.slf4j.MarkerFactory

/** Logs session time analytics from lifecycle callbacks. */
class SessionLifecycleObserver(
    private val analytics: Analytics
): DefaultLifecycleObserver {
    private var isForeground: Boolean = false
    private var sessionStartTime: Long = -1L
    /**
     * -1 means no earlier onStop call. The first compliance gap is then sessionStartTime + 1.
     */
    private var lastEventTime: Long = -1L

    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onPause(owner: LifecycleOwner) = Unit
    override fun onResume(owner: LifecycleOwner) = Unit
    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun onStart(owner: LifecycleOwner) {
        sessionStartTime = SystemClock.elapsedRealtime()
        isForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        val currentTimeMillis = SystemClock.elapsedRealtime()
        // elapsedRealtime is monotonic, so clock changes don't skew this. Seconds truncate, e.g.
        // 125400 ms gives 125.
        val sessionTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis - sessionStartTime)
        // Without a preceding onStart, sessionStartTime is stale or -1. Only the general event uses no
        // duration.
        if (isForeground) {
            isForeground = false
            // Only looks up the logger and marker; no message is written.
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Session")
            analytics.logEventIfActive(ComplianceAnalyticsEvent(sessionStartTime - lastEventTime, sessionTimeSeconds))
        } else {
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Session")
            analytics.logEventIfActive(GeneralAnalyticsEvent(1))
        }
        // Set in both branches, so the next gap is measured from this call.
        lastEventTime = currentTimeMillis
    }
}
