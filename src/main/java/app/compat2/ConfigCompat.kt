/*
 * Blocks the calling thread for the config's string and timestamp, each lookup capped at two
 * seconds.
 */
package app.compat2

import felis.services.ServiceLocator

object ConfigCompat {
    @JvmStatic
    fun getRawData(): String? = runBlockingWithTimeout {
        ServiceLocator.getConfig().getString()
    }

    @JvmStatic
    fun getTimeStamp(): Long? = runBlockingWithTimeout {
        ServiceLocator.getConfig().getTimestamp()
    }
}
