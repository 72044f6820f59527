package app.support

import org.slf4j.Logger

/** Logs [e] at debug level (the short form the support helpers call). */
fun Logger.d(e: Throwable) = debug(e.message, e)
