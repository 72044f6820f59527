// Stand-in for the maker's screen recorder SDK (not served by any registry): only the members the app calls. It
// records nothing; it keeps the recording state and tells its listeners when a recording starts and stops, so the
// engine binding (FelisScreenRecorderBinding) can run.
package recorder

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Repeated start or stop calls are ignored, so listeners hear only real changes; release stops
 * before dropping listeners.
 */
open class ScreenRecorderApi {

    open class Listener {
        open fun onRecordingStarted() {}
        open fun onRecordingStopped() {}
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    var isRecording = false
        private set

    open val isAvailable: Boolean get() = true

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun removeListener(listener: Listener) {
        listeners -= listener
    }

    fun startRecording() {
        if (isRecording) return
        isRecording = true
        listeners.forEach { it.onRecordingStarted() }
    }

    fun stopRecording() {
        if (!isRecording) return
        isRecording = false
        listeners.forEach { it.onRecordingStopped() }
    }

    fun release() {
        stopRecording()
        listeners.clear()
    }
}
