/*
 * Measures how long each Scene is shown, keeping running millisecond totals in shared preferences
 * and a live timer start in memory. Scene switches, activity resume and pause events from
 * ApplicationState, and the session hooks all go through startCounting and stopCounting. Stopping
 * folds the elapsed time into the current scene's stored total. First-party scenes are timed only
 * between onSessionStart and endTracking, third-party scenes only outside that window, and neither
 * while no activity is resumed.
 */
package com.ixtenix.felis.core.session

import android.content.SharedPreferences
import android.os.SystemClock
import app.provider2.LoggerHolder
import com.ixtenix.felis.core.session.ApplicationState.ApplicationStateListener
import com.ixtenix.felis.core.session.Session.Scene
import dagger.Lazy
import org.slf4j.MarkerFactory

public class TimeSummaryTracker :
    TimeSummary,
    ApplicationStateListener {
    private val logger = LoggerHolder.getLoggerInstance()
    private val prefs: Lazy<SharedPreferences>
    private val applicationState: ApplicationState
    /**
     * The elapsedRealtime value at which timing of currentScene began; null while nothing is being
     * timed.
     */
    private var sceneStartTime: Long? = null
    /**
     * The scene active before the last setScene, consumed once by restoreScene.
     */
    private var pendingScene: Scene? = null
    private var currentScene: Scene? = null
    /**
     * True between onSessionStart and endTracking.
     */
    private var isInForeground = false

    public constructor(
        prefs: Lazy<SharedPreferences>,
        applicationState: ApplicationState,
    ) {
        this.prefs = prefs
        this.applicationState = applicationState
        applicationState.listener = this
    }

    override fun beginTracking() {
        // Only when timing is running, this banks the elapsed time and restarts the timer, so
        // stored totals are up to date without stopping.
        if (sceneStartTime == null) {
            return
        }
        accumulateDuration()
        sceneStartTime = SystemClock.elapsedRealtime()
    }

    override fun resetDurations() {
        // Restarting a running timer drops the time just reported, so getDuration counts from zero
        // again for the current scene.
        if (sceneStartTime != null) {
            sceneStartTime = SystemClock.elapsedRealtime()
        }
        val edit = prefs.get().edit()
        for (scene in Scene.values()) {
            edit.remove(durationKey(scene))
        }
        edit.apply()
    }

    override fun restoreScene() {
        // pendingScene is cleared at the end in every case, so a second restoreScene does nothing
        // until setScene runs again.
        val pendingScene = this.pendingScene
        if (pendingScene != null) {
            val currentScene = this.currentScene
            if (currentScene != pendingScene) {
                this.pendingScene = currentScene
                // Time up to the switch is banked to the old scene before currentScene changes.
                stopCounting()
                this.currentScene = pendingScene
                startCounting()
            }
            this.pendingScene = null
        }
    }

    override fun getCurrentScene(): Scene? = this.currentScene

    override fun setScene(scene: Scene) {
        if (this.currentScene == scene) {
            return
        }
        pendingScene = this.currentScene
        stopCounting()
        currentScene = scene
        startCounting()
    }

    override fun onSessionStopped() {
        if (currentScene != null && currentScene!!.isThirdParty) {
            startCounting()
        }
    }

    override fun onSessionEnd() {
        if (currentScene != null && !currentScene!!.isThirdParty) {
            startCounting()
        }
    }

    override fun getDuration(scene: Scene): Long {
        var dur = prefs.get().getLong(durationKey(scene), 0)
        if (currentScene == scene) {
            // Example: with 5000 ms stored and a timer started 2000 ms ago on this scene, the
            // result is 7000 ms. Any other scene returns only its stored value.
            dur += if (sceneStartTime == null) 0 else SystemClock.elapsedRealtime() - sceneStartTime!!
        }
        return dur
    }

    override fun onSessionStart() {
        isInForeground = true
        if (currentScene != null && currentScene!!.isThirdParty) {
            stopCounting()
        }
    }

    override fun endTracking() {
        isInForeground = false
        if (currentScene != null && !currentScene!!.isThirdParty) {
            stopCounting()
        }
    }

    override fun onResumed() {
        startCounting()
    }

    override fun onPaused() {
        stopCounting()
    }

    /**
     * One key per scene name, e.g. TimeSummary.Gameplay.duration.
     */
    private fun durationKey(scene: Scene): String = String.format("TimeSummary.%s.duration", scene.name)

    private fun accumulateDuration() {
        if (currentScene == null) {
            return
        }
        sceneStartTime?.let {
            val duration = SystemClock.elapsedRealtime() - it
            val currentDuration = durationKey(currentScene!!)
            val newDuration = prefs.get().getLong(currentDuration, 0) + duration
            logger.debug(
                MarkerFactory.getMarker("Session"),
                "TimeSummary.updateDuration: {}={}dur",
                currentScene!!.name,
                duration
            )
            val edit = prefs.get().edit()
            edit.putLong(currentDuration, newDuration)
            edit.apply()
        }
    }

    private fun startCounting() {
        // No resumed activity means nothing is on screen, so nothing is timed.
        if (applicationState.activityCount <= 0) {
            return
        }
        // First-party scenes are counted only while the session is active, third-party scenes only while it is not
        if (currentScene != null && !currentScene!!.isThirdParty && !isInForeground) {
            return
        }
        if (currentScene != null && currentScene!!.isThirdParty && isInForeground) {
            return
        }
        if (currentScene == null) {
            return
        }
        logger.debug(MarkerFactory.getMarker("Session"), "startCounting: {}", currentScene!!.name)
        sceneStartTime = SystemClock.elapsedRealtime()
    }

    private fun stopCounting() {
        if (currentScene == null) {
            return
        }
        accumulateDuration()
        // Clearing the start makes further stopCounting calls bank nothing until startCounting
        // runs again.
        sceneStartTime = null
    }
}
