/*
 * Factory that combines an engine messenger and an optional recognizer into a new binding.
 */
package speech

import com.ixtenix.felis.speechrecognition.SpeechRecognition
import dagger.internal.Factory
import javax.inject.Provider
import messaging.EngineMessenger

/**
 * Builds a new speech recognition binding on each get(); the recognizer is null when none is installed.
 */
class SpeechRecognitionBindingImplFactory(
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val speechRecognitionProvider: Provider<SpeechRecognition?>,
) : Factory<SpeechRecognitionBindingImpl> {
    /**
     * A null recognizer goes into the binding as it is; nothing here checks it.
     */
    override fun get(): SpeechRecognitionBindingImpl =
        SpeechRecognitionBindingImpl(engineMessengerProvider.get(), speechRecognitionProvider.get())
}
