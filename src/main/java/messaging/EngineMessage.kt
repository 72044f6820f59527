/*
 * One queued engine call: target object, method name and string payload.
 */
package messaging

data class EngineMessage(val objectName: String, val methodName: String, val data: String)
