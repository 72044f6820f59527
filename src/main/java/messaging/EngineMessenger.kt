/*
 * Engine messenger contract adding callbacks that signal engine and messenger readiness.
 */
package messaging

interface EngineMessenger : com.ixtenix.engine.messaging.EngineMessenger {
    override fun sendMessage(objectName: String, methodName: String, data: String)
    fun onEngineReady()
    fun onMessengerReady()
}
