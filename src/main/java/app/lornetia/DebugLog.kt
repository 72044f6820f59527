/*
 * All startup steps log at debug level under one named logger, so they can be filtered together;
 * the aliases name this same object.
 */
package app.lornetia

import org.slf4j.LoggerFactory

/** The startup flow's step log (LorneTiaImpl, its sign-in job and the splash ad callbacks). */
object DebugLog {
    private val logger = LoggerFactory.getLogger("LorneTia")

    fun log(message: String) = logger.debug(message)
}

/** The same log under the names the splash ad callbacks use. */
typealias LorneTiaLog = DebugLog
typealias StartingLogger = DebugLog
