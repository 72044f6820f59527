/*
 * Converts a nullable count, in seconds by default, to milliseconds; null stays null.
 */
package app.di.singleton

import java.util.concurrent.TimeUnit

internal fun mapProvidersRefreshInterval(number: Number?, timeUnit: TimeUnit = TimeUnit.SECONDS) = number?.let { timeUnit.toMillis(it.toLong()) }
