package app.deviceinfo

import app.settings.DeviceInfo
import felis.services.ServiceLocator
import kotlinx.coroutines.runBlocking

/**
 * The device-info part of the remote config for callers that cannot suspend; null when the config
 * cannot give it.
 */
fun loadDeviceInfo(): DeviceInfo? = runCatching { runBlocking { ServiceLocator.config.getNetwork() } }.getOrNull()
