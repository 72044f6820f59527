/*
 * Contract for sending string messages to a default receiver, plus flushing and closing.
 */
package com.ixtenix.engine.messaging

interface EngineMessenger {

    fun sendMessage(receiver: String = "NativeInterface", message: String, data: String = "")

    fun postMessage(method: String, params: String)

    fun flush()

    fun close()
}
