/*
 * Holds one process-wide flag; @Volatile makes each write visible to all reading threads.
 */
package com.ixtenix.felis.core.session

/**
 * Whether the game activity is in the foreground, as its resume and pause set it.
 */
object SessionState {
    @Volatile
    @JvmStatic
    var isAppInForeground: Boolean = false
}
