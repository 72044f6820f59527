package com.ixtenix.engine.screenrecorder

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import networking.JsonSerializer as JsonParser
import messaging.EngineMessenger
import recorder.ScreenRecorderApi

/**
 * Felis screen recorder binding handles screen recording.
 *
 * @param host container that owns screen recorder binding.
 * @param screenRecorder screen recorder implementation, null if not available.
 * @param engineMessenger messenger for sending messages to the engine.
 * @param jsonParser JSON parser.
 */
public class FelisScreenRecorderBinding(
    host: FragmentActivity,
    private val screenRecorder: ScreenRecorderApi?,
    private val engineMessenger: EngineMessenger,
    private val jsonParser: JsonParser,
) : ScreenRecorderBinding, DefaultLifecycleObserver {
    /**
     * Listener for screen recording callback events.
     *
     */
    private lateinit var listener: ScreenRecorderApi.Listener

    /**
     * With no recorder nothing is registered and listener stays uninitialized, so no lifecycle
     * callback can reach it.
     */
    init {
        val screenRecorder = this.screenRecorder
        if (screenRecorder != null) {
            // Registers for lifecycle events so the recorder is released and the listener removed
            // when the host goes away.
            host.lifecycle.addObserver(this)

            // An empty listener: recording callbacks are received but none is handled.
            listener = object : ScreenRecorderApi.Listener() {}
            screenRecorder.addListener(listener)

        }
    }

    /**
     * Never throws, so callers should check this before startRecording or stopRecording.
     */
    override fun isAvailable(): Boolean {
        return screenRecorder != null && screenRecorder.isAvailable
    }

    override fun startRecording() {
        val screenRecorder = screenRecorder
        if (screenRecorder != null) {
            screenRecorder.startRecording()
        } else {
            // Throws when no recorder was supplied; check isAvailable first.
            throw IllegalArgumentException("Screen recorder implementation is not available")
        }
    }

    override fun stopRecording() {
        val screenRecorder = screenRecorder
        if (screenRecorder != null) {
            screenRecorder.stopRecording()
        } else {
            throw IllegalArgumentException("Screen recorder implementation is not available")
        }
    }

    /**
     * Releases the recorder when the host goes away (onDestroy calls it; onCreate, which addObserver replays at once,
     * must not).
     */
    private fun release() {
        val screenRecorder = screenRecorder
        if (screenRecorder != null) {
            screenRecorder.release()
        } else {
            throw IllegalArgumentException("Screen recorder implementation is not available")
        }
    }

    override fun onStart(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    /**
     * Removes the listener added in init; that listener exists only when a recorder was supplied.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        val screenRecorder = screenRecorder
        if (screenRecorder != null) {
            screenRecorder.removeListener(listener)
            release()
        } else {
            throw IllegalArgumentException("Screen recorder implementation is not available")
        }
    }
}
