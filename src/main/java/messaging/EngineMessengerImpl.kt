/*
 * Queues messages for the engine and delivers them only once both the engine and this messenger
 * report ready. sendMessage and postMessage push each message into an unbounded channel from
 * coroutines on singleScope. onEngineReady and onMessengerReady each set a flag, and the callback
 * that finds both set starts a collector that forwards queued and later messages to engineBinding
 * and logs each one. Separately, a feature-config LiveData enables or disables the engine binding.
 */
package messaging

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.logging.AppLogger
import app.logging.EventType
import com.ixtenix.engine.EngineBinding
import com.ixtenix.felis.core.config.Config
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import app.provider2.LoggerHolder
import org.slf4j.Marker
import org.slf4j.MarkerFactory

private val marker: Marker = MarkerFactory.getMarker("EngineMessenger")

class EngineMessengerImpl(
        private val engineBinding: EngineBinding,
        config: Config,
        lifecycleOwner: LifecycleOwner,
        private val singleScope: CoroutineScope
) : EngineMessenger {

    // Set by onEngineReady and read by startSendingMessages; atomic so either callback's thread
    // sees the flag the other set.
    private val engineReady = AtomicBoolean(false)

    private val messengerReady = AtomicBoolean(false)

    // Buffers messages until both the engine and the messenger are ready
    private val messageChannel = Channel<EngineMessage>(Channel.UNLIMITED)

    init {
        val configEnabled: LiveData<Boolean> = config.observeEngineFeatureEnabled()
        // Each config value delivered while lifecycleOwner is active enables or disables the
        // binding; this runs independently of message delivery.
        configEnabled.observe(lifecycleOwner, ::initializeEngine)
    }

    override fun sendMessage(objectName: String, methodName: String, data: String) {
        LoggerHolder.logger.debug(marker, "Sending message to engine: $objectName $methodName: $data")
        // Sending on an unlimited channel does not suspend, so messages sent before both sides are
        // ready wait in the buffer.
        singleScope.launch {
            messageChannel.send(EngineMessage(objectName, methodName, data))
        }
    }

    // Example: postMessage("start", "{}") queues EngineMessage("NativeInterface", "start", "{}").
    override fun postMessage(method: String, params: String) {
        sendMessage("NativeInterface", method, params)
    }

    /**
     * Messages leave in the order they were sent through one channel, so nothing is held apart
     * that a flush would have to push ahead.
     */
    override fun flush() {
    }

    /**
     * Takes no more messages; those already queued are still delivered once both sides are ready.
     */
    override fun close() {
        messageChannel.close()
    }

    override fun onEngineReady() {
        LoggerHolder.logger.debug(marker, "Engine ready")
        engineReady.set(true)
        startSendingMessages()
    }

    override fun onMessengerReady() {
        LoggerHolder.logger.debug(marker, "Messenger ready")
        messengerReady.set(true)
        startSendingMessages()
    }

    private fun startSendingMessages() {
        // Delivery starts only when both flags are set, so of the two ready callbacks, the one
        // that runs second launches it.
        if (engineReady.get() && messengerReady.get()) {
            LoggerHolder.logger.debug(marker, "Messenger and engine ready, sending buffered messages")
            singleScope.launch {
                // consumeAsFlow drains buffered messages in channel order, then keeps waiting for
                // new ones until the channel is closed and emptied.
                messageChannel.consumeAsFlow()
                        .collect { message: EngineMessage ->
                            LoggerHolder.logger.debug(
                                marker,
                                "Sending message to engine: ${message.objectName} ${message.methodName}: ${message.data}"
                            )
                            engineBinding.sendEngineMessage(message.objectName, message.methodName, message.data)
                            reportBreadcrumb(message)
                        }
            }
        }
    }

    private fun initializeEngine(enabled: Boolean) {
        if (enabled) {
            LoggerHolder.logger.debug(marker, "Engine enabled in feature config, initializing")
            engineBinding.enable()
        } else {
            LoggerHolder.logger.debug(marker, "Engine not enabled in feature config, disabling")
            engineBinding.disable()
        }
    }

    // Records the delivered message as a log event named by its method, with object name and data
    // attached.
    private fun reportBreadcrumb(message: EngineMessage) {
        AppLogger.recordEvent(
            message.methodName,
            mapOf("Object name" to message.objectName, "Data" to message.data),
            EventType.Log
        )
    }
}
