package com.ixtenix.felis.core.session

import app.provider2.LoggerHolder.logger as log

import android.os.SystemClock

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.analytics3.Analytics

import events.ScreenEvent

import java.util.concurrent.TimeUnit

import org.slf4j.MarkerFactory

class HotStartEventTrigger(private val analytics: Analytics) : DefaultLifecycleObserver {
    /**
     * -1 means no R event has been seen yet; in that case the first ScreenEvent gets startTime + 1
     * as its first value.
     */
    private var lastEventTime: Long = -1
    private var sessionStartTime: Long = -1
    private var pendingSessionEvent: Boolean = false

    override fun onPause(owner: LifecycleOwner) {
        // nop
    }

    override fun onStart(owner: LifecycleOwner) {
        log
        MarkerFactory.getMarker("Session")
        // Records the session start so the next onStop can compute how long the session took to reach
        // it.
        sessionStartTime = SystemClock.elapsedRealtime()
        pendingSessionEvent = true
    }

    override fun onStop(owner: LifecycleOwner) {
        log
        MarkerFactory.getMarker("Session")
        // Holds the time of the previous onStop call, used below as the end of the sleep period.
        val sleepTime = lastEventTime

        val now = SystemClock.elapsedRealtime()
        lastEventTime = now

        if (pendingSessionEvent) {
            pendingSessionEvent = false

            val startTime = sessionStartTime
            // Example: start at 10,000 ms, now at 12,500 ms gives 2 seconds, since toSeconds
            // truncates.
            val sessionSeconds = TimeUnit.MILLISECONDS.toSeconds(now - startTime)

            log
            MarkerFactory.getMarker("Session")

            // First value is the milliseconds between the previous onStop and this session's start;
            // second is the session length in seconds.
            analytics.logEvent(ScreenEvent(startTime - sleepTime, sessionSeconds))
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // nop
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // nop
    }

    override fun onCreate(owner: LifecycleOwner) {

    }
}
