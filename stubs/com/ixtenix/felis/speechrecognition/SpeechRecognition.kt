// Stand-in for the maker's speech recognition SDK (not served by any registry): the members the app calls, over
// Android's own SpeechRecognizer, which does the recognition. Results, errors, loudness and recording start/stop go
// to the one listener the app sets. The app finds it by ServiceLoader (META-INF/services) and loads it with the activity.
package com.ixtenix.felis.speechrecognition

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.fragment.app.FragmentActivity
import plugin.Loadable

class SpeechRecognition : Loadable {

    private lateinit var context: Context

    override fun load(value: FragmentActivity) {
        context = value
    }

    interface Listener {
        fun onResult(result: String?)
        fun onError(error: String?, isInternal: Boolean, ms: Long)
        fun onTimeChanged(ms: Long)
        fun onVolumeChanged(volume: Float)
        fun onRecordingStarted(first: Boolean)
        fun onRecordingStopped()
    }

    private var listener: Listener? = null
    private var recognizer: SpeechRecognizer? = null
    private var startedAt = 0L
    private var sessions = 0

    fun setSpeechRecognitionListener2(listener: Listener) {
        this.listener = listener
    }

    fun start() {
        val recognizer = recognizer ?: SpeechRecognizer.createSpeechRecognizer(context).also {
            it.setRecognitionListener(Callbacks())
            recognizer = it
        }
        startedAt = SystemClock.elapsedRealtime()
        recognizer.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM))
        listener?.onRecordingStarted(sessions++ == 0)
    }

    fun stop() {
        recognizer?.stopListening()
    }

    private fun elapsed() = SystemClock.elapsedRealtime() - startedAt

    private inner class Callbacks : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {
            listener?.onVolumeChanged(rmsdB)
            listener?.onTimeChanged(elapsed())
        }
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {
            listener?.onRecordingStopped()
        }
        override fun onError(error: Int) {
            val internal = error == SpeechRecognizer.ERROR_CLIENT || error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY
            listener?.onError("speech recognition error $error", internal, elapsed())
        }
        override fun onResults(results: Bundle?) {
            listener?.onResult(results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull())
        }
        override fun onPartialResults(partialResults: Bundle?) {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }
}
