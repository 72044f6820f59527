package speech

/** The engine's speech recognition binding, written as app.speech.SpeechRecognitionBridge. */
typealias SpeechRecognitionBindingImpl = app.speech.SpeechRecognitionBridge
