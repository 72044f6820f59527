/*
 * Decides when a new numbered session begins and persists its start, end and id in shared
 * preferences, handing per-scene time accounting to a TimeSummary. startSession and endSession
 * toggle the in-memory started flag and call the TimeSummary hooks in a fixed order. A start after
 * a long gap, or after the clock went back, writes a new id and logs a session event. When a
 * previous end time was used, it also reports and clears the per-scene durations. Listeners are
 * notified only when a new id is written.
 */
package com.ixtenix.felis.core.session

import android.content.SharedPreferences
import app.analytics3.Analytics
import app.info.AdsService
import app.provider2.LoggerHolder
import app.support.addSynchronized
import app.support.forEachSnapshot
import app.support.removeSynchronized
import com.ixtenix.felis.core.session.Session.Scene
import com.ixtenix.felis.core.session.analytics.SessionAnalyticsEvents
import events.SessionEvent
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import networking.JsonSerializer
import session.di.logTimeSummaryAnalyticsEvent
import java.util.ArrayList
import java.util.concurrent.TimeUnit

public class SessionImpl : Session {
    internal val logger = LoggerHolder.getLoggerInstance()

    private val listeners = ArrayList<Session.Listener>()
    private var started = false
    private val prefs: Lazy<SharedPreferences>
    private val timeSummary: TimeSummary
    internal val analytics: Analytics
    private val environmentInfo: AdsService
    internal val jsonParser: JsonSerializer
    private val scope: CoroutineScope

    public constructor(
        prefs: Lazy<SharedPreferences>,
        timeSummary: TimeSummary,
        scope: CoroutineScope,
        jsonParser: JsonSerializer,
        analytics: Analytics,
        environmentInfo: AdsService,
    ) {
        this.prefs = prefs
        this.timeSummary = timeSummary
        this.scope = scope
        this.jsonParser = jsonParser
        this.analytics = analytics
        this.environmentInfo = environmentInfo
    }

    override fun beforeInitialize() {
        // -1 marks "no stored start". endSession acts only when started is true in this instance.
        if (prefs.get().getLong("Session.start", -1) != (-1).toLong()) {
            this.endSession()
        }
        timeSummary.beginTracking()
    }

    /**
     * This defaults to 1 when nothing is stored, so isFirstSession is true on a fresh install.
     * startNewSession reads the same key with default 0, which also makes the first written id 1.
     */
    override fun getSessionId(): Long = prefs.get().getLong("Session.id", 1)

    override fun getScene(): Scene? = timeSummary.getCurrentScene()

    override fun restoreScene() = timeSummary.restoreScene()

    override fun setScene(scene: Scene)  = timeSummary.setScene(scene)

    override val isActive: Boolean
        get() = started

    public override fun removeListenerSynchronized(listener: Session.Listener) {
        listeners.removeSynchronized(listener)
    }

    override fun endSession() {
        if (!started) {
            return
        }
        started = false
        // endTracking stops first-party scene timing first. onSessionStopped then lets a
        // third-party scene start being timed.
        timeSummary.endTracking()
        logger.debug(org.slf4j.MarkerFactory.getMarker("Session"), "Session.end()")
        val edit = prefs.get().edit()
        edit.putLong("Session.end", System.currentTimeMillis())
        edit.apply()
        timeSummary.onSessionStopped()
    }

    override fun addListenerSynchronized(listener: Session.Listener) {
        listeners.addSynchronized(listener)
    }

    override fun getSessionStart(): Long = prefs.get().getLong("Session.start", environmentInfo.startTime)

    override fun startSession() {
        if (started)
            return
        started = true
        timeSummary.onSessionStart()
        logger.debug(org.slf4j.MarkerFactory.getMarker("Session"), "Session.start()")
        val timestamp = System.currentTimeMillis()
        val start = prefs.get().getLong("Session.start", -1)
        val end = prefs.get().getLong("Session.end", -1)
        // A session that was not properly ended is replaced once it is older than the threshold;
        // an ended one is replaced when the pause lasted longer than the threshold or the clock went back
        if ((end == -1L || start > end) && timestamp - start >= SESSION_THRESHOLD_MILLIS) {
            // With the 180000 ms threshold: start 1000, no stored end and now 200000 gives 199000
            // >= 180000. A new session therefore starts with no duration and no day count.
            startNewSession(null, null)
        } else if (end > start && timestamp - end > SESSION_THRESHOLD_MILLIS || timestamp < end) {
            // Example: start 0, end 60000, now 300000. The pause is 240000 ms, so the duration
            // reported is 60000 ms and days since last is 0. Since && binds tighter than ||, a
            // clock earlier than end reaches this branch on its own.
            startNewSession(end - start, TimeUnit.MILLISECONDS.toDays(timestamp - end))
        }
        // onSessionStart above stopped third-party timing. This call lets a first-party current
        // scene start being timed.
        timeSummary.onSessionEnd()
    }

    override fun isFirstSession(): Boolean = getSessionId() == 1L

    private fun startNewSession(sessionDuration: Long?, daysSinceLast: Long?) {
        val sessionId = prefs.get().getLong("Session.id", 0) + 1

        val edit = prefs.get().edit()
        edit.putLong("Session.start", System.currentTimeMillis())
        edit.putLong("Session.id", sessionId)
        edit.apply()

        logger.debug(org.slf4j.MarkerFactory.getMarker("Session"), "New session. id: {}", getSessionId())

        analytics.logEventIfActive(
            SessionEvent(
                sessionDuration,
                daysSinceLast,
            ),
        )

        // Durations are captured before resetDurations clears the stored totals and restarts a
        // running timer, so the next summary starts from zero.
        if (sessionDuration != null) {
            val summaryData =
                SessionAnalyticsEvents.TimeSummary.TimeSummaryData(
                    sessionDuration,
                    timeSummary.getDuration(Scene.RewardedVideo),
                    timeSummary.getDuration(Scene.Interstitial),
                    timeSummary.getDuration(Scene.IxbeNia),
                    timeSummary.getDuration(Scene.VideoGallery),
                    timeSummary.getDuration(Scene.CrossPromo),
                    timeSummary.getDuration(Scene.Gameplay),
                    timeSummary.getDuration(Scene.SplashAd),
                )
            timeSummary.resetDurations()
            // The summary is logged in a coroutine on the injected scope, so it may run after this
            // method returns.
            scope.launch {
                logTimeSummaryAnalyticsEvent(this@SessionImpl, summaryData)
            }
        }

        listeners.forEachSnapshot { it.onSessionEvent() }
    }

    private companion object {
        private const val VERSION = 0
        /**
         * Three minutes, i.e. 180000 ms.
         */
        private const val SESSION_THRESHOLD_MILLIS = 3 * 60 * 1000L
    }
}
