package com.ixtenix.engine

/**
 * Engine related API
 */
interface EngineBinding {
    fun startEngine()
    fun stopEngine()
    /**
     * json defaults to an empty string when the message carries no payload.
     */
    fun sendEngineMessage(key: String, value: String, json: String = "")
    fun quitWithCustomAd(): Boolean
    fun showSettingsActivity()
}
