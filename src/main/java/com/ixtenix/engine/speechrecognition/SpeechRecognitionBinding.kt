/*
 * Start and stop calls, which the engine reaches through MainActivity.speechRecognition.
 */
package com.ixtenix.engine.speechrecognition

/**
 * The engine starts and stops speech recognition.
 */
interface SpeechRecognitionBinding {
    fun start()
    fun stop()
}
