/*
 * A single-method interface, so a lambda that returns a context can implement it.
 */
package app.analytics

import android.content.Context

/** What the core factory's kind 4 reads: the context whose resources say whether third-party analytics log. */
fun interface AnalyticsModule {
    fun getContext(): Context
}
