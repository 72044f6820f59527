package com.ixtenix.engine

/**
 * Engine related API
 */
interface EngineBinding {
    /** Something starts over the game (a screen, the news, a dialog): the engine holds until the matching stop. */
    fun startEngine()
    /** What started over the game is gone: the engine runs again. */
    fun stopEngine()
    /** The engine's feature flag in the config turned on: the engine may run. */
    fun enable() = stopEngine()
    /** The flag turned off: the engine is held as under a screen. */
    fun disable() = startEngine()
    /**
     * json defaults to an empty string when the message carries no payload.
     */
    fun sendEngineMessage(key: String, value: String, json: String = "")
    fun quitWithCustomAd(): Boolean
    fun showSettingsActivity()
}
