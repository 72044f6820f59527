/*
 * Adapts the engine's speech recognition binding to an optional SpeechRecognition instance. Start
 * and stop pass straight through, and a listener is registered once at construction. With a null
 * instance, construction and both calls do nothing.
 */
package app.speech

import messaging.EngineMessenger
import com.ixtenix.engine.speechrecognition.SpeechRecognitionBinding
import com.ixtenix.felis.speechrecognition.SpeechRecognition

class SpeechRecognitionBridge(
    private val engineMessenger: EngineMessenger,
    private val speechRecognition: SpeechRecognition?,
) : SpeechRecognitionBinding {

    /**
     * Runs once per bridge, before any start call can reach the recognizer.
     */
    init {
        speechRecognition?.setSpeechRecognitionListener2(
            object : SpeechRecognition.Listener {
                override fun onResult(result: String?) { }
                override fun onError(error: String?, isInternal: Boolean, ms: Long) { }
                override fun onTimeChanged(ms: Long) { }
                override fun onVolumeChanged(volume: Float) { }
                override fun onRecordingStarted(first: Boolean) { }
                override fun onRecordingStopped() { }
            }
        )
    }

    override fun start() {
        speechRecognition?.start()
    }

    override fun stop() {
        speechRecognition?.stop()
    }
}
