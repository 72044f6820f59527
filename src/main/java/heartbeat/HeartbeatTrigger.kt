/*
 * Declares start and stop controls for a heartbeat source.
 */
package heartbeat

interface HeartbeatTrigger {
    fun start()
    fun stop()
}
