package app.compliance.callbacks

import messaging.EngineMessenger

/** The engine messenger's send under the names the inventory binding passes. */
internal fun EngineMessenger.sendMessage(callbackObjectName: String, callbackMethodName: String, data: String) =
    sendMessage(callbackObjectName, callbackMethodName, data)
